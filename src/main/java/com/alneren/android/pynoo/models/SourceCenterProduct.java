/*
 * Holds one response of source-center goods: a list of SSourceProduct entries plus the total and
 * maximum-import counts, kept as strings.
 */
package com.alneren.android.pynoo.models;

import java.util.ArrayList;
import java.util.List;

public class SourceCenterProduct {
	/*
	 * total_count
	 * max_import_count
	 * goods_list
	 */
	private List<SSourceProduct> goods_list = new ArrayList<SSourceProduct>();
	/**
	 * The empty-list and empty-string defaults mean the getters return non-null values unless a
	 * setter is given null.
	 */
	private String total_count = "";
	private String max_import_count = "";



	public List<SSourceProduct> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(List<SSourceProduct> goods_list) {
		this.goods_list = goods_list;
	}
	public String getTotal_count() {
		return total_count;
	}
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	public String getMax_import_count() {
		return max_import_count;
	}
	public void setMax_import_count(String max_import_count) {
		this.max_import_count = max_import_count;
	}
	

	
}
