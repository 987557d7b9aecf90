/*
 * Holds process-wide static values: share text and store links, a shared thumbnail list and
 * counter, and fixed identifier strings for play, replay and sort settings.
 */
package video.player.masp.photo;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PlayerConstants {

	public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
	public static String appShareText = "Created via - https://play.google.com/store/apps/details?id=video.player.masp.photo";
	/**
	 * One list shared by the whole process; nothing here clears or bounds it, so its bitmaps stay
	 * referenced until something removes them.
	 */
	public static ArrayList<Bitmap> thumbnails = new ArrayList<>();
	/**
	 * Starts at 0 as the default value of a static int.
	 */
	public static int counter;
	/**
	 * None of these fields is final, so any code can reassign them.
	 */
	public static String videoPlaySetting = "video_play_setting";
	public static String askEveryTime = "ask_every_time";
	public static String resumeVideo = "resume_video";
	public static String startFromBeginning = "startfrom_begining";
	public static String videoDuration = "video_duration";
	public static String videoLast = "video_last";
	public static String replaySetting = "video_replay_setting";
	public static String repeatAll = "video_repeat_all";
	public static String repeatOnce = "video_repeat_once";
	public static String repeatNone = "video_repeat_none";
	public static String sortType = "sort_type";
	public static String sortAscending = "ascending";
	public static String firstTime = "first_time";

}
