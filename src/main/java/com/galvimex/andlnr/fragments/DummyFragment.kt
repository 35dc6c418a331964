package com.galvimex.andlnr.fragments

import androidx.fragment.app.Fragment

/**
 * An empty page, for positions a pager has no content for.
 */
class DummyFragment : Fragment()
