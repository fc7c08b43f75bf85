/*
 * Holds mutable static fields shared across screens for the life of the process. HxActivity reads
 * myPhonenumber and sessionId, and writes mid, type and tochatName before opening
 * SetAdminActivity.
 */
package com.belvoro.university.hx;

import android.os.Environment;

import com.belvoro.university.groupTools.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;

public class PublicStaticData {
	public static int mWindowWidth, number;
	/**
	 * Computed once at class initialization as the public Pictures directory plus "/University".
	 */
	public static String cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/University";
	public static String sessionId ="";
	public static String mid ="";
	public static String groupid ="";
	public static String type ="";
	public static String tochatGroup = "";
	public static String tochatName = "";
	public static boolean isAdmin = false;
	public static boolean isCurrent = true;
	public static String myPhonenumber = "";
	public static String schoolName="";

	public static List<GroupMemberBean> memberlistsum = new ArrayList<GroupMemberBean>();
	public static int sumnumber = 0;
	public static String huifuname = "";
}
