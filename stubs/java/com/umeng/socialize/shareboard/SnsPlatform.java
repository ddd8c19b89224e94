/*
 * Stand-in for the Umeng share SDK class SnsPlatform (not the real library): an entry of the
 * share board, with the word it shows.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;
}
