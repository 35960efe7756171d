/*
 * Plain data holder for one saved entry with an integer id, a name and an info string; FavoriteXml
 * reads and writes one of these per keyword element.
 */
package com.qualatra.common;

/**
 * 收藏实体
 * 
 */
public class Favorite {

	/** 索引 **/
	private Integer id;

	/** 名称 **/
	private String name;

	/** 信息 **/
	private String info;

	public Favorite() {
	
	}
	
	public Favorite(Integer id, String name, String info) {
		this.id = id;
		this.name = name;
		this.info = info;
	}
	

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "Favorite [id=" + id + ", name=" + name + ", info=" + info + "]";
	}

}
