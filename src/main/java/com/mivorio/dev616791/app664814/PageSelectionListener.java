package com.mivorio.dev616791.app664814;

/** Told which thumbnail of a grid was tapped. */
public interface PageSelectionListener {
	void onItemClick(int itemId);
}
