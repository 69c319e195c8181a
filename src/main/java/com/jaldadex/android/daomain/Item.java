package com.jaldadex.android.daomain;

import java.io.Serializable;
import java.util.List;

/**
 * One post (photo, voice or text) from Content.ashx/Read. Reviews is the review count,
 * Reviewitems the reviews loaded so far.
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int albumId;
	private String caption;
	private String description;
	private int fileLength;
	private boolean followed;
	private int forwards;
	private int height;
	private int width;
	private int length;
	private String location;
	private String mime;
	private int next;
	private int previous;
	private int owner;
	private String ownerName;
	private int reviews;
	private long time;
	private int type;
	private int visits;
	private double x;
	private double y;
	private double z;
	private double accuracy;
	private List<Review> reviewitems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setForwards(int forwards) {
		this.forwards = forwards;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public int getPrevious() {
		return previous;
	}

	public void setPrevious(int previous) {
		this.previous = previous;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getReviews() {
		return reviews;
	}

	public void setReviews(int reviews) {
		this.reviews = reviews;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public List<Review> getReviewitems() {
		return reviewitems;
	}

	public void setReviewitems(List<Review> reviewitems) {
		this.reviewitems = reviewitems;
	}
}
