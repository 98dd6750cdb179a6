// Stand-in for the Matisse image selector (com.zhihu.matisse), written from the app's call sites; not the library's code.
package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's ImageEngine: the thumbnail loader handed to the picker. The system
 * picker that this stand-in opens draws its own thumbnails, so no loading member is called.
 */
public interface ImageEngine {
}
