// Stand-in for the Matisse image selector (com.zhihu.matisse), written from the app's call sites; not the library's code.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Stand-in for Matisse's Glide-backed ImageEngine (see ImageEngine: the system picker draws its
 * own thumbnails).
 */
public class GlideEngine implements ImageEngine {
}
