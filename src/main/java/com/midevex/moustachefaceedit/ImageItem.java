package com.midevex.moustachefaceedit;

/**
 * One saved image in the album list: the file name shown and its path.
 */
public class ImageItem {

private String name;
private String path;

public ImageItem(String name, String path, String kind) {
	this.name = name;
	this.path = path;
}

/**
 * Returns the file name; getImageUrl returns the path.
 */
public String getUserName() {
	return name;
}

public String getImageUrl() {
	return path;
}

}
