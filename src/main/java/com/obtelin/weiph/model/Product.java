/*
 * Plain data holder for one saved product: id, image path, price, like count and a recommend text.
 * MarkAdapter reads the id, image, price and likes to fill a grid cell and to build the product
 * page URL.
 */
package com.obtelin.weiph.model;

/**
 * 收藏的商品
 *
 */
public class Product {

	private int id;
	private String img;
	private float price;
	private int likes;
	private String recommend;

	public Product() {
	}

	/**
	 * The arguments come as likes then price; recommend is left null by this constructor.
	 */
	public Product(int id, String img, int likes, float price) {
		this.id = id;
		this.img = img;
		this.likes = likes;
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
