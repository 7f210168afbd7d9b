/*
 * Plain Gson-mapped bean for one AB tag group, holding a name, a description, integer start and
 * end values and an all-open flag, each filled from the snake_case JSON key in its annotation.
 */
package com.garlanex.app.util.config.bean;

import com.google.gson.annotations.SerializedName;

/**
 * ab 标签组
 *
 */
public class ABGroup {
	@SerializedName("group_name")
	private String groupName;
	@SerializedName("description")
	private String description;
	@SerializedName("start")
	private int start;
	@SerializedName("end")
	private int end;
	/**
	 * Gson fills this from is_all_open through the annotation, so the accessor names isAllOpen and
	 * setAllOpen play no part in the JSON key.
	 */
	@SerializedName("is_all_open")
	private boolean isAllOpen;
	
	public String getGroupName() {
		return groupName;
	}
	public String getDescription() {
		return description;
	}
	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
	public boolean isAllOpen() {
		return isAllOpen;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public void setAllOpen(boolean isAllOpen) {
		this.isAllOpen = isAllOpen;
	}
	
	/**
	 * Both string fields are wrapped in single quotes, so a null name prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ABGroup{" +
				"groupName='" + groupName + '\'' +
				", description='" + description + '\'' +
				", start=" + start +
				", end=" + end +
				", isAllOpen=" + isAllOpen +
				'}';
	}
}
