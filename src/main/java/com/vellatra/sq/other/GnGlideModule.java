/*
 * Extends Glide's AppGlideModule without overriding anything, so the base class defaults apply.
 */
package com.vellatra.sq.other;

public class GnGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
