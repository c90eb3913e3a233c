/*
 * One row of a menu: a title, a secondary summary text, a check state and the action run when the
 * row is chosen. Rows that open a submenu use the action to show it. Submenu entries then rewrite
 * their parent row's summary and their siblings' checked flags directly through these setters.
 */
package hu.dalnelio.development.camerademo.menu2;

public class MenuItem {

	private String title;
	private String summary;
	private boolean checked;
	private Runnable action;
	
	public String getTitle() {
		return title;
	}
	
	public Runnable getAction() {
		return action;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setIcon(int resid) {
		
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setAction(Runnable action) {
		this.action = action;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
