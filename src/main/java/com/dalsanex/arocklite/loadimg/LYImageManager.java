/*
 * Loads bitmaps from local file paths or HTTP(S) URLs on background threads and hands each result
 * to a listener through a Handler bound to the thread that created the manager. getImage gives
 * each request to a short-lived thread. That thread first tries the soft-reference memory map and,
 * for URLs, a JSON map from URL to an already downloaded file that is kept on disk. Only requests
 * not answered there are queued in one of two maps, and a single worker drains those maps in turn.
 * The worker downloads each image, saves it under the cache directory, records the mapping and
 * decodes it down-sampled to the requested size. getInstance must run before getImage because it
 * sets the cache paths and the JSON map that checkIsLocalImage reads.
 */
package com.dalsanex.arocklite.loadimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class LYImageManager {

	/**
	 * True while a worker started by startTask is running; it is set and cleared only under the
	 * listenerCache1 lock, so at most one worker drains the queues at a time.
	 */
	private boolean isGettingImage = false;
	/**
	 * True while the worker iterates listenerCache1, which sends new requests to listenerCache2 so
	 * the map being iterated is not modified.
	 */
	private boolean isUsingCache1 = false;
	private static LYImageManager imageManager;
	private static String TAG = "ImageManager";
	
	/**
	 * Keyed by pathOrUrl; soft references let the VM reclaim bitmaps under memory pressure, and
	 * checkIsLocalImage removes entries whose bitmap has been cleared.
	 */
	public static HashMap<String , SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();;
	/*
	 * 缓存所有任务请求，这两个缓存类型完全一致
	 * 处理缓存1时新的请求加入缓存2，否则加入缓存1
	 */
	public static HashMap<String , ImageManagerParams> listenerCache1 = new HashMap<String,ImageManagerParams>();
	public static HashMap<String , ImageManagerParams> listenerCache2 = new HashMap<String,ImageManagerParams>();
	/**
	 * Directory that downloaded images are written to, set once by getInstance as the map
	 * directory plus "/images".
	 */
	private static String imageCachePath;
	/**
	 * Holds the base directory until getInstance finishes, then the full path of
	 * image_cache_map.txt, which is rewritten after every mapping change.
	 */
	private static String imageCacheMapPath;
	
	/**
	 * URL to saved-file mapping, loaded from the map file; each change is made while synchronized
	 * on this object and followed by rewriting the whole file.
	 */
	private JSONObject imageCacheMapJson;
	private static boolean sdCardExist;

	/**
	 * One request; the background threads fill in taskId, cachePath, useCachePath and
	 * fileSaveFullPath as they work, and it is Serializable so it can travel in the result Bundle.
	 */
	public static class ImageManagerParams implements Serializable{
		public ImageManagerListener mListener;
		public  String pathOrUrl;
		public ImageSize imageSize;
		public boolean useCachePath;
		public String cachePath;
		public String taskId;
		//自定义图片保存位置，如果指定，将直接保存
		public String fileSaveFullPath;
		
		/**
		 * useCachePath false makes loadLocalImage read pathOrUrl itself.
		 */
		public ImageManagerParams(String pathOrUrl, ImageManagerListener listener,ImageSize size){
			mListener = listener;
			this.pathOrUrl = pathOrUrl;
			imageSize = size;
			useCachePath = false;
		}
		
		/**
		 * A non-null fileSaveFullPath makes saveRemoteImageToCache write a download to exactly
		 * this path instead of a generated name.
		 */
		public ImageManagerParams(String pathOrUrl, ImageManagerListener listener,ImageSize size,String fileSaveFullPath){
			mListener = listener;
			this.pathOrUrl = pathOrUrl;
			imageSize = size;
			this.fileSaveFullPath = fileSaveFullPath;
			useCachePath = false;
		}
	}
	
	/**
	 * image is null when loading or decoding failed; fileSaveFullPath is the file read or written
	 * for this request.
	 */
	public static class ImageManagerResult implements Serializable{
		public Bitmap image;
		public String taskId;
		public String fileSaveFullPath;
	}
	
	/**
	 * Target dimensions; computeSampleSize divides by them, so both must be nonzero.
	 */
	public static class ImageSize implements Serializable{
		public float width;
		public float height;
		
		public ImageSize(float width,float height){
			this.width = width;
			this.height = height;
		}
	}
	
	public interface ImageManagerListener {
		/**
		 * get image listener,if get failed,the image in result will be null
		 * @param result	obtained image and the task Id returned by getImage
		 */
		public void onReceiveImage(ImageManagerResult result);
	}
	
	/*
	 * 使用系统默认的证书校验与主机名校验
	 */	

	public static void trustAllHosts() {
		try {
			// Passing null key and trust managers makes the SSLContext use the platform defaults,
			// so installing its factory keeps the normal certificate checks; any failure is only
			// printed.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	final static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}

	};
	
	/**
	 * 获取图片
	 * @param mParams 参数设置
	 * @return task Id to identify which task get result
	 */
	public String getImage(final ImageManagerParams mParams){		
		// Invalid requests return null and produce no callback.
		if (mParams.pathOrUrl == null || mParams.pathOrUrl.equals("") || mParams.imageSize == null || mParams.mListener == null){
			Log.d(TAG , "can not get image with path null or size null or listener null");
			return null;
		}
		
		// The id is returned before any loading, and the caller matches it against
		// ImageManagerResult.taskId to tell which request a callback answers.
		final String taskId = getTaskId();		
		new Thread(new Runnable() {
			@Override
			public void run() {				
				// When checkIsLocalImage returns true it has already posted the result, so only
				// misses are queued.
				if (!checkIsLocalImage(taskId , mParams)){
					// Callers queue and read the flags only under this lock; the worker takes it to
					// switch queues and to stop, so no request lands in a queue being read.
					synchronized (listenerCache1) {
						//将任务信息加入缓存
						if (isUsingCache1){
							listenerCache2.put(taskId , mParams);
						}else{
							listenerCache1.put(taskId , mParams);
						}
						
						// The flag test and set share the lock the worker uses to stop, so a
						// second worker is not started while one is still running.
						if (!isGettingImage){
							isGettingImage = true;
							startTask();
						}
					}
				}
			}
		}).start();
		
		return taskId;
	}
	
	private String getTaskId(){
		// Nanosecond time followed by a 0 to 99 random suffix, e.g. 123456789 and 42 give
		// "12345678942".
		long timeId = System.nanoTime();
		String random = (int)(Math.random() * 100) + "";
		String taskId = String.valueOf(timeId) + random;
		return taskId;
	}
	
	/**
	 * Starts the worker thread that drains both queues, loading each request and posting its
	 * result.
	 */
	private void startTask(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				/*
				 * 等待20毫秒，用来在请求后20毫秒内等待其他请求
				 */
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Each pass drains listenerCache1 and then listenerCache2, and repeats while
				// either holds requests.
				while (!listenerCache1.isEmpty() || !listenerCache2.isEmpty()){
					//读缓存1
					synchronized (listenerCache1) {
						// From here on, getImage puts requests into listenerCache2, so this map
						// can be iterated without the lock.
						isUsingCache1 = true;
					}
					Set listeners = listenerCache1.entrySet();
					Iterator iter = listeners.iterator();
					while (iter.hasNext()){
						Map.Entry entry = (Map.Entry)iter.next();
						String taskId = (String)entry.getKey();
						loadImage(taskId , (ImageManagerParams)entry.getValue());
					}
					//清除缓存1
					synchronized (listenerCache1) {
						listenerCache1.clear();
						isUsingCache1 = false;
					}
					
					//读缓存2
					listeners = listenerCache2.entrySet();
					iter = listeners.iterator();
					while (iter.hasNext()){
						Map.Entry entry = (Map.Entry)iter.next();
						String taskId = (String)entry.getKey();
						loadImage(taskId , (ImageManagerParams)entry.getValue());
					}
					//清除缓存2
					listenerCache2.clear();
				}

				// A request queued after the loop's last check is still seen here, under the lock,
				// so the worker goes on for it instead of stopping.
				synchronized (listenerCache1) {
					isGettingImage = !listenerCache1.isEmpty() || !listenerCache2.isEmpty();
					if (isGettingImage) {
						startTask();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sets taskId and returns true when it has posted a result without a download. For a path
	 * without "http" it always returns true, so a missing or undecodable file is reported with a
	 * null image. For a URL it returns false when there is no mapping, when the mapped file cannot
	 * be decoded (the mapping is then removed and the map file rewritten), or on a JSON error.
	 */
	private boolean checkIsLocalImage(String taskId, ImageManagerParams mParams){
		mParams.taskId = taskId;
		boolean isLastLocal = true;
		Bitmap bm = null;
		//检查缓存
		boolean needLoadImage = false;
		if (imageCache.get(mParams.pathOrUrl) == null){
			needLoadImage = true;
		}else{
			bm = imageCache.get(mParams.pathOrUrl).get();
			if (bm == null){
				needLoadImage = true;
				//清除缓存中无用的
				imageCache.remove(mParams.pathOrUrl);
			}
		}
		
		if (needLoadImage){			
			// Any string containing "http" is treated as a URL, and that covers "https" too.
			if (mParams.pathOrUrl.contains("http")){
				//http格式要特殊处理
				try {
					if (imageCacheMapJson.has(mParams.pathOrUrl)){
						//从缓存映射文件中取下
						String path = imageCacheMapJson.getString(mParams.pathOrUrl);
						mParams.cachePath = path;
						mParams.useCachePath = true;
						Bitmap tempBm = loadLocalImage(mParams);
						if (tempBm == null){
							//从本地加载出错
							//清除映射文件中数据，如果文件删除，以后则不用进行此次文件操作了
							synchronized (imageCacheMapJson) {
								imageCacheMapJson.remove(mParams.pathOrUrl);
								FileUtil.saveStrToFile(imageCacheMapPath , imageCacheMapJson.toString());
							}
							isLastLocal = false;
							mParams.cachePath = null;
							mParams.useCachePath = false;
						}else{
							bm = tempBm;
							Log.d(TAG , "load cache result:" + bm.getWidth());
						}
					}else{
						isLastLocal = false;	//本地不存在，需要从远程下取
					}
				} catch (Exception e) {
					e.printStackTrace();
					isLastLocal = false;
				}

			}else{
				bm = loadLocalImage(mParams);
			}

		}
		
		if (isLastLocal){
			final ImageManagerResult result = new ImageManagerResult();
			result.image = bm;
			result.taskId = mParams.taskId;
			result.fileSaveFullPath = mParams.fileSaveFullPath;
			
			// The message carries both params and result because handleMessage takes the listener
			// from params.
			Message m = Message.obtain();
			m.what = 0;
			Bundle b = new Bundle();
			b.putSerializable("mResult", result);
			b.putSerializable("mParams", mParams);
			m.setData(b);
			handler.sendMessage(m);
		}
		
		return isLastLocal;
	}
	
	/**
	 * Runs on the worker. The local check is repeated because an earlier task for the same URL may
	 * already have downloaded it and recorded the mapping.
	 */
	private void loadImage(String taskId , ImageManagerParams mParams){
		//存入TaskId
		mParams.taskId = taskId;
		//如果本地已存在
		if (checkIsLocalImage(taskId, mParams))
			return;	//直接返回，调用已在里面进行		

		// Null on any failure; the listener is still called, with a null image.
		Bitmap bm = loadRemoteImage(mParams);
		Log.d(TAG ,"will send bm result to receiver");
		if (bm != null)
			Log.d(TAG , "onReceiveImage w:" + bm.getWidth());
		//通过主线程回调
		final ImageManagerResult result = new ImageManagerResult();
		result.image = bm;
		result.taskId = mParams.taskId;
		result.fileSaveFullPath = mParams.fileSaveFullPath;
		
		Message m = Message.obtain();
		m.what = 0;
		Bundle b = new Bundle();
		b.putSerializable("mResult", result);
		b.putSerializable("mParams", mParams);
		m.setData(b);
		handler.sendMessage(m);
	}
	
	/**
	 * Created without a Looper argument, so handleMessage and every listener callback run on the
	 * thread that first built the manager.
	 */
	private final Handler handler = new Handler() {    
		@Override    
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ImageManagerParams params = (ImageManagerParams) b.getSerializable("mParams");
			ImageManagerResult ret = (ImageManagerResult) b.getSerializable("mResult");
			params.mListener.onReceiveImage(ret);
		}    
	};

	private Bitmap loadRemoteImage(ImageManagerParams mParams){
		Bitmap bm = null;
		try {
			byte[] imgData ;
			URL url = new URL(mParams.pathOrUrl);
			
			HttpURLConnection conn;
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection)url.openConnection();
			}
			
			// Connect and read each time out after 10 seconds.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			InputStream inputStream;
			// For a non-200 response the stream is null, readStream then throws, and the catch
			// below makes the method return null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				inputStream = conn.getInputStream();
			}else{
				inputStream = null;
			}
			imgData = readStream(inputStream);
			Log.d(TAG, "remote data len:"+imgData.length);
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, so the sample size can be chosen before the
			// full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
			// Both sizes negative means the bytes are not a decodable image; nothing is saved.
			if (options.outWidth < 0 && options.outHeight < 0){
				return null;
			}
			// The original bytes are saved before the scaled decode, so the cache keeps the full
			// image.
			saveRemoteImageToCache(mParams, imgData);
			
			// Example: a 1200x800 source with a 300x300 target gives scale 0.375, 1/0.375 = 2.67,
			// and inSampleSize 2 after truncation.
			float scale = computeSampleSize(options, mParams.imageSize);
			Log.d(TAG, "image scale:"+scale);
			options.inSampleSize = (int)(1 / scale);
			Log.d(TAG, "inSampleSize:"+options.inSampleSize);
			options.inJustDecodeBounds = false;
			Log.d(TAG, "remote data len:"+imgData.length);
			bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
			Log.d(TAG, "bm w:"+bm.getWidth());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Writes the downloaded bytes to disk and records the URL mapping, so later requests for the
	 * URL load from the file.
	 */
	private void saveRemoteImageToCache(ImageManagerParams mParams , byte[] imgData){
		String path;
		String name = "/" + getTaskId() + ".jpg";
		path = imageCachePath + name;
		
		if (mParams.fileSaveFullPath != null){
			path = mParams.fileSaveFullPath;
		}
		
		// Written back so the result's fileSaveFullPath reports where the download went.
		mParams.fileSaveFullPath = path;
		
		Log.d(TAG, "save image to:" + path);
		// The mapping is recorded only after the file write succeeds, so the map never points to a
		// file that failed to save.
		if (FileUtil.saveBytesToFile(path , imgData)){
			try {
				/*
				 * 保存完成后将请求与保存名称进行映射并保存，防止下次再下
				 */
				synchronized (imageCacheMapJson) {
					imageCacheMapJson.put(mParams.pathOrUrl, path);
					FileUtil.saveStrToFile(imageCacheMapPath, imageCacheMapJson.toString());
				}
				Log.d(TAG, "save image success");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, "save image failed");
		}
	}
	
	/**
	 * Copies the stream in 1 KB chunks until end of stream, then closes both streams; a null
	 * stream throws.
	 */
	private byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outSteam   = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len = inputStream.read(buffer)) != -1){
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inputStream.close();
		return outSteam.toByteArray();
	}
	
	/**
	 * Decodes the file at cachePath (when useCachePath) or pathOrUrl, scaled to imageSize; returns
	 * null if the file check fails, the bounds are not positive, or decoding throws.
	 */
	private Bitmap loadLocalImage(ImageManagerParams mParams){
		FileInputStream fileInputStream = null;
		Bitmap bm = null;
		String path;
		
		if (mParams.useCachePath){
			Log.d(TAG, "use cache path to load image");
			path = mParams.cachePath;
			Log.d(TAG, path);
		}else{
		path = mParams.pathOrUrl;
		}
		// Set before any check, so even a failed load reports the path it tried.
		mParams.fileSaveFullPath = path;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		if (!FileUtil.checkFileExist(path , false)){
			Log.d(TAG, "local image is null");
			return null;
		}
		BitmapFactory.decodeFile(path, options);
		
		if (options.outWidth > 0 && options.outHeight > 0){
			Log.d(TAG, "local image w:" + options.outWidth);
		}else{
			Log.d(TAG, "local image is null");
			return null;
		}
		float scale = computeSampleSize(options, mParams.imageSize);
		options.inSampleSize = (int)(1 / scale);
		Log.d(TAG, "inSampleSize:"+options.inSampleSize);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;  
		options.inInputShareable = true;  
		options.inDither = false;
        
		try {
			fileInputStream = new FileInputStream(path);
			// Decodes from the open descriptor; the finally block closes the stream and requests a
			// garbage collection on every path.
			bm = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(),null,options);
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fileInputStream !=null){  
				try {  
					fileInputStream.close();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}
			System.gc();
		}
		return null;
	}
	
	/**
	 * Returns the reciprocal of the smaller of the two source-to-target ratios, so the decoded
	 * image still covers the target in both dimensions. A source smaller than the target gives a
	 * value above 1, and 1/scale then truncates to inSampleSize 0.
	 */
	private float computeSampleSize(BitmapFactory.Options options,ImageSize targetSize) {
		final float srcWidth = options.outWidth;
		final float srcHeight = options.outHeight;

		float widthScale = srcWidth/targetSize.width;      
		float heightScale = srcHeight/targetSize.height;   
		if(widthScale > heightScale)      
			heightScale = targetSize.height/srcHeight;       
		else 
			heightScale = targetSize.width/srcWidth;     
		return heightScale;
	}
	
	/**
	 * Replaces the shared instance that both getInstance overloads return.
	 */
	public void setImageManager(LYImageManager im){
		imageManager = im;
	}
		
	/**
	 * Does its setup only on the first call, and later calls ignore savePath. savePath is appended
	 * to external storage if mounted, else to the download cache directory. Both directories are
	 * created, and an empty or unparsable map file yields an empty JSON map.
	 */
	public static LYImageManager getInstance(String savePath){
		if (imageManager == null){
			imageManager = new LYImageManager();
			sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			imageCacheMapPath = savePath;
			if (sdCardExist){
				imageCacheMapPath = Environment.getExternalStorageDirectory() + imageCacheMapPath;
			}else{
				imageCacheMapPath = Environment.getDownloadCacheDirectory() + imageCacheMapPath;
			}
			
			imageCachePath = imageCacheMapPath + "/images";
			
			Log.d(TAG , "load cache path map:" + imageCacheMapPath);
			Log.d(TAG , "load cache path:" + imageCachePath);
			
			File pathMap = new File(imageCacheMapPath);
			File pathFile = new File(imageCachePath);
			if (!pathMap.exists()){
				pathMap.mkdirs();
			}
			if (!pathFile.exists()){
				pathFile.mkdirs();
			}
			imageCacheMapPath += "/image_cache_map.txt"; 
			Log.d(TAG , "load cache map path:" + imageCacheMapPath);
			String mapStr = FileUtil.loadStrFromFile(imageCacheMapPath).trim();
			if (!mapStr.equals("")){
				try {
					imageManager.imageCacheMapJson = new JSONObject(mapStr);
					Log.d(TAG, "cache map:"+imageManager.imageCacheMapJson.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (imageManager.imageCacheMapJson == null){
				Log.d(TAG , "load cache map to json is null");
				imageManager.imageCacheMapJson = new JSONObject();
			}
		}
		
		return imageManager;
	}
	
	/**
	 * Same setup as getInstance(String), but the base is whatever imageCacheMapPath already holds,
	 * such as a value given to setSaveImagePath before the first call.
	 */
	public static LYImageManager getInstance(){
		if (imageManager == null){
			imageManager = new LYImageManager();
			sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			
			if (sdCardExist){
				imageCacheMapPath = Environment.getExternalStorageDirectory() + imageCacheMapPath;
			}else{
				imageCacheMapPath = Environment.getDownloadCacheDirectory() + imageCacheMapPath;
			}
			
			imageCachePath = imageCacheMapPath + "/images";
			
			Log.d(TAG , "load cache path map:" + imageCacheMapPath);
			Log.d(TAG , "load cache path:" + imageCachePath);
			
			File pathMap = new File(imageCacheMapPath);
			File pathFile = new File(imageCachePath);
			if (!pathMap.exists()){
				pathMap.mkdirs();
			}
			if (!pathFile.exists()){
				pathFile.mkdirs();
			}
			imageCacheMapPath += "/image_cache_map.txt"; 
			Log.d(TAG , "load cache map path:" + imageCacheMapPath);
			String mapStr = FileUtil.loadStrFromFile(imageCacheMapPath).trim();
			if (!mapStr.equals("")){
				try {
					imageManager.imageCacheMapJson = new JSONObject(mapStr);
					Log.d(TAG, "cache map:"+imageManager.imageCacheMapJson.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (imageManager.imageCacheMapJson == null){
				Log.d(TAG , "load cache map to json is null");
				imageManager.imageCacheMapJson = new JSONObject();
			}
		}
		
		return imageManager;
	}
	
	/**
	 * Before the first getInstance this is the base directory that getInstance extends; afterwards
	 * it replaces the map file path that later map saves write to.
	 */
	public void setSaveImagePath(String path){
		imageCacheMapPath = path;
	}
	
	
	//以下两个方法绑定事件
	public static void showImage(final String path , final ImageView iv , final int defaultImage)
	{
		if(path!=null){
			iv.setImageResource(defaultImage);//指定为默认图片
			// The view's tag holds the task id so that, if the view is reused for another request,
			// the callback ignores the older result.
			iv.setTag(getInstance().getImage(new ImageManagerParams(path, new ImageManagerListener() {
			
				public void onReceiveImage(ImageManagerResult result) {
					Bitmap bitmap = result.image;
					if(bitmap!=null){
						if(iv.getTag().toString().equals(result.taskId)){
							iv.setImageBitmap(bitmap);	
						}
					}
					else{
						if(iv.getTag().toString().equals(result.taskId)){
							iv.setImageResource(defaultImage);
						}
					}
				}
			}, new LYImageManager.ImageSize(300, 300))));//指定图片缓存尺寸
		}
		else{
			iv.setImageResource(defaultImage);//指定为默认图片
		}
	}
	
	//显示照片
		public static void showPhoto(final String path , final ImageView iv , final int defaultImage)
		{
			if(path!=null){
				iv.setImageResource(defaultImage);//指定为默认图片
				// Unlike showImage, the tag is set only after getImage returns.
				String tag = getInstance().getImage(new ImageManagerParams(path, new ImageManagerListener() {
				
					public void onReceiveImage(ImageManagerResult result) {
						Bitmap bitmap = result.image;
						if(bitmap!=null){
							if(iv.getTag().toString().equals(result.taskId)){
								iv.setImageBitmap(bitmap);	
								iv.getLayoutParams();
							}
						}
						else{
							if(iv.getTag().toString().equals(result.taskId)){
								iv.setImageResource(defaultImage);
							}
						}
					}
				}, new LYImageManager.ImageSize(300, 300)));//指定图片缓存尺寸
				iv.setTag(tag);
				// Logs the task id and the view's current width and height.
				Log.d("ViewPager", "位图的宽度和高度1"+tag+"/"+iv.getWidth()+"/"+iv.getHeight());
			}
			else{
				iv.setImageResource(defaultImage);//指定为默认图片
			}
		}
}
