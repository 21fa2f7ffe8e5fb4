/*
 * Holds a seller's order pricing result: one price detail per order in order_price, plus the price
 * token, total distance, overall delivery price and payment type that go with them. The outer
 * class and the nested detail type are plain fields with getters and setters, and the detail type
 * carries a single order's destination, order number, price lines and price.
 */
package com.ixvafen.hnwj.model;

import java.io.Serializable;
import java.util.List;

public class CreateSellerOrderInfo implements Serializable{
	private List<SellerOrderPriceDetail> order_price; //商户订单价格详情说明、订单编号
	private String price_token; //价格生成的标识
	/**
	 * Distance is kept as text while both price fields are float, so callers must parse it before
	 * doing any arithmetic with it.
	 */
	private String total_distance; //商户订单配送总距离
	private float total_price; //商户订单配送总价
	private int type; //支付方式

	public List<SellerOrderPriceDetail> getOrder_price() {
		return order_price;
	}

	public void setOrder_price(List<SellerOrderPriceDetail> order_price) {
		this.order_price = order_price;
	}

	public String getPrice_token() {
		return price_token;
	}

	public void setPrice_token(String price_token) {
		this.price_token = price_token;
	}

	public String getTotal_distance() {
		return total_distance;
	}

	public void setTotal_distance(String total_distance) {
		this.total_distance = total_distance;
	}

	public float getTotal_price() {
		return total_price;
	}

	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Declared as a non-static inner class, so a detail can only be created through an existing
	 * CreateSellerOrderInfo instance, as in outer.new SellerOrderPriceDetail().
	 */
	public class SellerOrderPriceDetail implements Serializable{
		private String destination; //目的地
		private String order_sn; //我方订单编号
		private List<String> price_detail; //订单价格详情说明
		private float total_price; //订单配送价格
		
		public String getDestination() {
			return destination;
		}
		public void setDestination(String destination) {
			this.destination = destination;
		}
		public String getOrder_sn() {
			return order_sn;
		}
		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}
		public List<String> getPrice_detail() {
			return price_detail;
		}
		public void setPrice_detail(List<String> price_detail) {
			this.price_detail = price_detail;
		}
		public float getTotal_price() {
			return total_price;
		}
		public void setTotal_price(float total_price) {
			this.total_price = total_price;
		} 
		
	}
}
