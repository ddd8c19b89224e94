package com.belrerix.ekuaibao.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	/**
	 * @return External storage path, should end with file separate, 
	 * for example: /sdcard/
	 */
	public static String getExternalStoragePath() {
		// The path always ends with the separator, so file names can be appended directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 
	 * @return The unit is byte.
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableBytes() 
	{
		long bytes = 0;
		if (!isExternalStorageMounted()) 
		{
			return bytes;
		}
		
		StatFs stat = new StatFs(getExternalStoragePath());
		long availCount = (long) stat.getAvailableBlocks();
		// The block count is widened to long before multiplying, so large volumes do not overflow
		// int.
		bytes = availCount * stat.getBlockSize();
		
		return bytes;
	}
	
	/**
	 * @param requiredSpaceInMB use MB
	 */
	public static boolean hasEnoughSpace(int requiredSpaceInMB) 
	{
		// Integer division rounds down, so 1.9 MB free counts as 1 MB. An unmounted volume gives
		// 0, which fails any positive requirement.
		long mb = getAvailableBytes() / 1024 / 1024;
		return mb>=requiredSpaceInMB;
	}

}
