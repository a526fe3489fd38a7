package com.ralvavan.storekit.entity.interfaces;

import com.ralvavan.storekit.entity.StoreElement;
import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.enums.StoreElementTarget;
import com.ralvavan.storekit.entity.enums.StoreElementType;

import java.util.List;

/**
 * 
 * StoreElement model interface
 * 
 * 
 */
public interface StoreElementInterface {

	/** Get the ID of the StoreElement */
	public String getId();

	/** Get the Target of the StoreElement */
	public StoreElementTarget getTarget();

	/** Get the Type of the StoreElement */
	public StoreElementType getType();

	/** Get the Render of the StoreElement */
	public StoreElementRender getRender();

	/** Get the Content of the StoreElement */
	public StoreElement.Content getContent();

	/** Get the Order of the StoreElement */
	public int getOrder();

	/** Get the Height of the StoreElement */
	public int getHeight();

	/** Get the Sticky state of the StoreElement */
	public boolean isSticky();
	
	/** Get the Hidden state of the StoreElement */
	public boolean isHidden();

	/** Get the extra fields of the StoreElement */
	public Object getExtraFields();

	/** Set the references to the entities of the StoreElement */
	public void setReferences(List<String> references);

	/**
	 * Get the references of the StoreElement, as a list.
	 */
	public List<String> getReferences();
	
	/**
	 * Get a single reference of the StoreElement, alongside the list from getReferences.
	 */
	public String getReference();

	public String getBackgroundColor();

	/**
	 * Tells whether the StoreElement has a background color, to check before using
	 * getBackgroundColor.
	 */
	public boolean hasBackgroundColor();
	
	/**
	 * Get the image IDs of the StoreElement.
	 */
	public List<String> getImageIdList();

}
