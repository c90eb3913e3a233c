/*
 * Holds one page of the menu tree: a title, the rows on it, and the page it was opened from; the
 * top settings page built by SettingsMenu has no parent set, so getParent returns null there.
 */
package hu.dalnelio.development.camerademo.menu2;

import java.util.List;

public class MenuGroup {

	private String title;
	private List<MenuItem> children;
	private MenuGroup parent;
	
	public List<MenuItem> getChildren() {
		return children;
	}
	
	public MenuGroup getParent() {
		return parent;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setChildren(List<MenuItem> children) {
		// The given list is kept by reference, so later changes to it by the caller show through
		// getChildren.
		this.children = children;
	}
	
	public void setParent(MenuGroup parent) {
		this.parent = parent;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
