/*
 * Callback from a grid cell to its screen, giving the tapped cell's adapter position.
 */
package com.mivorio.dev733677.app870294;

/** Receives a tap on a grid cell. */
public interface ItemClickHandler {
	void openContent(int position);
}
