package com.brarovia.project_dance.tools;

/**
 * The list adapters keep a field of this type and call nothing on it; pictures load through
 * ImageAsyncLoader.
 */
public class ImageLoader {
}
