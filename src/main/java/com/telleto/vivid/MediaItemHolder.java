package com.telleto.vivid;

/**
 * Pairs an item with a selection flag that starts false; the item is never reassigned here.
 */
public class MediaItemHolder {

	private boolean selected = false;
	private b.d.a.g.e.b.e item;
		
	public MediaItemHolder(b.d.a.g.e.b.e item)  
	{
		this.item = item;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	public b.d.a.g.e.b.e getItem()
	{
		return this.item;
	}

}
