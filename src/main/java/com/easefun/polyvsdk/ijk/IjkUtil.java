/*
 * Checks whether a downloaded video exists under the client's download directory, and builds the
 * URIs used to play it. It also sends two viewing-statistics GET requests whose result is ignored.
 * The M3U8 check reads the playlist and derives a local path for every segment it names. It then
 * requires each segment and a matching key file, and maps each failure to an analytics error call
 * and a numeric code. The MP4 check and both URI builders share the pvid_bitRate naming, so a file
 * one finds is the file the other points at. Both statistics methods sign their parameters with an
 * MD5 digest and pass the URL to a shared sender.
 */
package com.easefun.polyvsdk.ijk;

import android.net.Uri;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IjkUtil {
	private  static final String TAG = "IjkUtil";
	/**
	 * 验证m3u8格式的视频是否可用
	 * @param pvid
	 * @param bitRate
	 * @param pid
	 * @param vid
	 * @param qOSAnalyticsParam
	 * @return 1 可用，2 m3u8文件不存在，3 m3u8内容为空，4 ts列表为空，5 ts文件不存在，6 key文件不存在
	 */
	static int validateM3U8Video(String pvid, int bitRate, String pid, String vid, String qOSAnalyticsParam){
		// The playlist path is the download directory joined with pvid_bitRate.m3u8; pvid "abc"
		// and bitRate 2 give .../abc_2.m3u8.
		StringBuilder m3u8SB = new StringBuilder();
		m3u8SB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
				.append(pvid).append("_").append(bitRate).append(".m3u8");
		File m3u8 = new File(m3u8SB.toString());
		// A missing playlist returns 2 without any analytics call, unlike every later failure.
		if (m3u8.exists()){
			String m3u8Body = SDKUtil.getFile2String(m3u8);
			if (SDKUtil.isEmpty(m3u8Body)){
				PolyvQOSAnalytics.error(pid, vid, "LOCAL_M3U8_FILE_CONTENT_EMPTY", "", "", "", "", qOSAnalyticsParam, m3u8SB.toString());
				return 3;
			}
			// Checks run in this order: content, segment list, each segment, key file. The first
			// failure returns, so a playlist missing both a segment and the key reports 5.
			List<String> tsList = getTSFileList(m3u8Body);
			if (tsList.size()==0){
				PolyvQOSAnalytics.error(pid, vid, "LOCAL_M3U8_TS_LIST_EMPTY", "", "", "", "", qOSAnalyticsParam, m3u8Body);
				return 4;
			}
			// Stops at the first missing segment; segments after it are not checked.
			for (String ts : tsList){
				File tsFile = new File(ts);
				if (!tsFile.exists()){
					PolyvQOSAnalytics.error(pid, vid, "LOCAL_M3U8_TS_FILE_NOT_FOUND", "", "", "", "", qOSAnalyticsParam, ts);
					return 5;
				}
			}
			// The key file uses the playlist's base name with a .key extension instead of .m3u8.
			StringBuilder keySB = new StringBuilder();
			keySB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
					.append(pvid).append("_").append(bitRate).append(".key");
			File keyFile = new File(keySB.toString());
			if (!keyFile.exists()){
				PolyvQOSAnalytics.error(pid, vid, "LOCAL_M3U8_KEY_FILE_NOT_FOUND", "", "", "", "", qOSAnalyticsParam, keySB.toString());
				return 6;
			}
			return 1;
		}else{
			return 2;
		}
	}
	/**
	 * 获得TS文件列表
	 * @param m3u8data
	 * @return
	 */
	private static List<String> getTSFileList(String m3u8data){
		// Without DOTALL the dot does not cross line breaks, so each match runs from a slash to
		// the last "ts" on that line. Each match becomes one entry.
		Pattern p = Pattern.compile("/.*ts");
		Matcher m = p.matcher(m3u8data);
		List<String> multimedias = new ArrayList<String>();
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		StringBuilder filePath = new StringBuilder();
		while (m.find()) {
			String tsPath = m.group();
			// Each segment's local path is the download directory, then a folder named by the vpid
			// taken from the matched text, then the matched text itself.
			String vpid = SDKUtil.getVpidFromTsUrl(tsPath);
			// The builder is reused across matches, so it is cleared before each new path is
			// appended.
			filePath.delete(0, filePath.length());
			filePath.append(client.getDownloadDir().getAbsolutePath()).append(File.separator)
					.append(vpid).append(File.separator).append(tsPath);
			multimedias.add(filePath.toString());
		}
		return multimedias;
	}
	/**
	 * 验证MP4格式的文件是否存在
	 * @param pvid
	 * @param bitRate
	 * @return
	 */
	static File validateMP4Video(String pvid, int bitRate){
		// Returns the file only when download dir/pvid_bitRate.mp4 exists and null otherwise, so
		// callers must check for null before passing it to getLocalMP4Uri.
		StringBuilder mp4SB = new StringBuilder();
		mp4SB.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
				.append(pvid).append("_").append(bitRate).append(".mp4");
		File mp4 = new File(mp4SB.toString());
		if (!mp4.exists()){
			mp4 = null;
		}
		return mp4;
	}
	/**
	 * 获得本地M3U8视频的地址
	 * @param pvid
	 * @param bitRate
	 * @return
	 */
	static Uri getLocalM3U8Uri(String pvid, int bitRate){
		// The current milliseconds become the ts parameter and are signed together with pvid, so
		// each call gives a new URL for the loopback server on the client's port.
		String ts = String.valueOf(System.currentTimeMillis());
		String sign = PolyvSDKClient.getInstance().getSign(ts, pvid);
		StringBuilder videoUri = new StringBuilder();
		videoUri.append("http://127.0.0.1:").append(PolyvSDKClient.getInstance().getPort())
				.append("/hls/").append(pvid).append("_").append(bitRate).append(".m3u8?")
				.append("ts=").append(ts)
				.append("&sign=").append(sign);
		return Uri.parse(videoUri.toString());
	}
	/**
	 * 获得本地MP4视频的地址
	 * @param file
	 * @return
	 */
	static Uri getLocalMP4Uri(File file){
		// The path is parsed with no scheme; a null file throws NullPointerException here.
		return Uri.parse(file.getAbsolutePath());
	}
	/**
	 * 发送请求，统计读秒
	 * @param pid
	 * @param vid
	 * @param flow
	 * @param pd
	 * @param sd
	 * @param cts
	 * @param duration
	 */
	static void statDemand(String pid, String vid, long flow, int pd,
			int sd, int cts, int duration) {
		String ts = String.valueOf(System.currentTimeMillis());
		String secretkey = "YOUR_RTAS_SIGN_KEY";
		// The signed text is key, pid, vid, flow and duration joined with no separator; pid "p",
		// vid "v", flow 10 and duration 60 append "pv1060" after the key. The values pd, sd, cts
		// and ts are sent but not signed.
		StringBuilder plainSign = new StringBuilder();
		plainSign.append(secretkey).append(pid).append(vid).append(flow)
				.append(duration);
		String sign = SDKUtil.MD5(plainSign.toString());
		StringBuilder urlSB = new StringBuilder();
		urlSB.append("http://prtas.videocc.net/v1/view").append("?pid=")
				.append(pid).append("&uid=")
				.append(PolyvSDKClient.getInstance().getUserId()).append("&vid=")
				.append(vid).append("&flow=").append(flow).append("&pd=")
				.append(pd).append("&sd=").append(sd).append("&ts=").append(ts)
				.append("&sign=").append(sign).append("&session_id=")
				.append("&param1=").append("&param2=").append("&param3=")
				.append("&param4=").append("&param5=")
				.append("polyv-android-sdk").append("&cts=").append(cts)
				.append("&duration=").append(duration);
		// Runs on the calling thread and can block for up to the connect timeout and the read.
		sendHttpRequest(urlSB.toString());
	}
	/**
	 * 请求直播统计读秒
	 * @param pid
	 * @param uid
	 * @param channelId
	 * @param flow
	 * @param pd
	 * @param sd
	 */
	static void statLive(String pid, String uid, String channelId,
			long flow, int pd, int sd) {
		String ts = String.valueOf(System.currentTimeMillis());
		String secretkey = "YOUR_RTAS_SIGN_KEY";
		// The live signature covers pid, channelId, flow and sd rather than duration; uid, pd and
		// ts are sent unsigned.
		StringBuilder plainSign = new StringBuilder();
		plainSign.append(secretkey).append(pid).append(channelId).append(flow)
				.append(sd);
		String sign = SDKUtil.MD5(plainSign.toString());
		StringBuilder urlSB = new StringBuilder();
		urlSB.append("http://rtas.videocc.net/v1/view").append("?pid=")
				.append(pid).append("&uid=").append(uid).append("&cid=")
				.append(channelId).append("&flow=").append(flow).append("&pd=")
				.append(pd).append("&sd=").append(sd).append("&ts=").append(ts)
				.append("&sign=").append(sign).append("&session_id=")
				.append("&param1=").append("&param2=").append("&param3=")
				.append("&param4=").append("&param5=")
				.append("polyv_liveplayer_android_sdk");

		sendHttpRequest(urlSB.toString());
	}
	/**
	 * The response code is read and the connection closed. Malformed URL and IO failures are
	 * swallowed, so callers never learn the outcome.
	 */
	private static void sendHttpRequest(final String urlStr){
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn= (HttpURLConnection)
					url.openConnection();
			// Only the connect timeout is set, so the wait inside getResponseCode uses the default
			// read timeout.
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			conn.addRequestProperty("User-Agent", "polyv-android-sdk");
			conn.connect();
			// Reading the response code makes the request go out and waits for the status before
			// the connection is dropped.
			conn.getResponseCode();
			conn.disconnect();
			Log.d(TAG,urlStr);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}
}
