/*
 * Swipe navigation for the popup that wraps around: with three items, next from index 2 gives 0
 * and previous from 0 gives 2.
 */
package com.telleto.vivid.views;

class PopupSwipeListener extends SwipeGestureListener {
	final PopupImageView popup;
	
	PopupSwipeListener(PopupImageView popup) {
		this.popup = popup;
	}
	@Override
	public void onNext() {			
		if (popup.position == popup.items.size() - 1)
			popup.position = 0;
		else
			popup.position++;

		popup.showCurrentItem();
	}
	@Override
	public void onPrevious() {
		if (popup.position == 0)
			popup.position = popup.items.size() - 1;
		else
			popup.position--;			

		popup.showCurrentItem();
	}				
}
