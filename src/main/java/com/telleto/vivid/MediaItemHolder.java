/*
 * Pairs a UPnP item with a mutable selection flag that starts false; the item is fixed at
 * construction and has no setter.
 */
package com.telleto.vivid;

public class MediaItemHolder {

	private boolean selected = false;
	private org.jupnp.support.model.item.Item item;
		
	public MediaItemHolder(org.jupnp.support.model.item.Item item)  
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
	
	public org.jupnp.support.model.item.Item getItem()
	{
		return this.item;
	}

}
