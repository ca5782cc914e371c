/*
 * Plain holder for one side-menu group: its title and the texts of its child rows.
 */
package com.lorrezo.lorrezo.views;

import java.util.ArrayList;

/**
 * Grupo del menu lateral: titulo y sus renglones.
 */
public class ExpandableParent {

	private String title;
	/**
	 * Stored and returned as the same list reference, so changes made through either side are
	 * shared. Null until set.
	 */
	private ArrayList<String> arrayChildren;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getArrayChildren() {
		return arrayChildren;
	}

	public void setArrayChildren(ArrayList<String> arrayChildren) {
		this.arrayChildren = arrayChildren;
	}
}
