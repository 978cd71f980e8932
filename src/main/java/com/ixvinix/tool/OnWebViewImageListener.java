/*
 * Callback contract that reports a clicked image's address.
 */
package com.ixvinix.tool;

public interface OnWebViewImageListener
{
	void onImageClick(String url);
}
