/*
 * Carries the text for an activity panel: two rule headings with their matching rule bodies
 * (first_title with first_content, second_title with second_content) and one closing note line.
 * Nothing is checked, so any field stays null until it is set.
 */
package com.ixvafen.hnwj.model;

public class FullCutActivityItem {
	private String first_title; // 第一种规则表头
	private String second_title;// 第二种规则表头
	private String first_content; // 第一种规则内容
	private String second_content; // 第二种规则内容
	private String last_text; // 最后一条文字内容 “活动说明：…”

	public String getFirst_title() {
		return first_title;
	}

	public void setFirst_title(String first_title) {
		this.first_title = first_title;
	}

	public String getSecond_title() {
		return second_title;
	}

	public void setSecond_title(String second_title) {
		this.second_title = second_title;
	}

	public String getFirst_content() {
		return first_content;
	}

	public void setFirst_content(String first_content) {
		this.first_content = first_content;
	}

	public String getSecond_content() {
		return second_content;
	}

	public void setSecond_content(String second_content) {
		this.second_content = second_content;
	}

	public String getLast_text() {
		return last_text;
	}

	public void setLast_text(String last_text) {
		this.last_text = last_text;
	}

}
