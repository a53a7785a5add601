/*
 * Plain holder for one order row: numeric id, order code, total price and item name. SumPrice is a
 * double, so totals carry binary floating-point rounding.
 */
package com.qualator.po;

public class OrderInfo {
	private int OrderId;
	private String OrderCode;
	private double SumPrice;
	private String SkuName;

	public OrderInfo() {
		super();
	}

	public OrderInfo(int orderId,String orderCode, double sumPrice, String skuName) {
		super();
		OrderId = orderId;
		OrderCode = orderCode;
		SumPrice = sumPrice;
		SkuName = skuName;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public double getSumPrice() {
		return SumPrice;
	}

	public void setSumPrice(double sumPrice) {
		SumPrice = sumPrice;
	}

	public String getSkuName() {
		return SkuName;
	}

	public void setSkuName(String skuName) {
		SkuName = skuName;
	}
}
