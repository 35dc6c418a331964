package com.galvimex.andlnr.phone;

/**
 * The videos of one competition on phones: the videos screen, themed by the competition that
 * the drawer or the bottom bar passes.
 */
public class VideosCompActivity extends VideosActivity {
}
