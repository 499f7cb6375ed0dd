/*
 * Provides one shared set of Android file and network helpers. They copy streams into files,
 * create folders and delete them recursively, append lines, and read text from a given line
 * onward. They also download and upload over HTTP, decode bitmaps, and save and load objects with
 * Java serialization. Overloads that take a path or a File only wrap it and pass it on to the
 * stream-based version, which does the work and closes the stream. The fileSize and progress
 * fields are state shared by every caller of get(). saveUrlFile and upload set fileSize before
 * transferring, and copyFile and upload report running byte counts to whatever dialog setProgress
 * last stored.
 */
package org.apache.commons.wsclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**  
 * 文件处理工具类 
 * <p>
 * 网络载入文件-文件删除/创建-文件复制-文件夹创建/删除-文件读取/写入
 *
 */
public final class FileUtil {
	
	/** 文件存储类型 - 文件 */
	public static final String TYPE_FILE               = "file";
	
	/** 文件存储类型 - 图片 */
	public static final String TYPE_IMAGE              = "image";
	
	/** 文件后缀名 - apk */
    public static final String EXT_APK                 = ".apk";
	
	/** 单列实例 */
	private static FileUtil bean                       = new FileUtil();
	
	/** 文件大小 */
	private int fileSize                               = 0;
	
	/** 进度条对话框 */
	private ProgressDialog progress                    = null;
	
	/**
	 * 构造函数
	 */
	private FileUtil() {
		
	}
	
	/**
	 * 获取实例对象
	 * 
	 * @return 文件处理工具类实例
	 */
	public static FileUtil get() {
		// Every call returns the one instance created when the class loads, so fileSize and
		// progress set by one caller are seen by all others.
		return bean;
	}
	
	/**
   	 * 获取SD卡根目录
   	 * 
	 * @return
   	 * @throws Exception
   	 */
   	public String getRoot() throws Exception {
   		// Returns the absolute path of the primary external storage directory without checking
   		// that it is mounted; isCardExist does that check.
   		return Environment.getExternalStorageDirectory().getAbsolutePath();
   	}
   	
   	/**
   	 * 获取SD卡是否存在
   	 * 
   	 * @return
   	 */
   	public boolean isCardExist() {
   		// True only when the state string equals MEDIA_MOUNTED, so read-only, removed or shared
   		// states all give false.
   		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
   	}
   	
   	/**
   	 * 复制文件
   	 * 
   	 * @param  resPath  源文件路径 
   	 *                  
   	 *                  eg:/sdcard/apps/abc.txt | /sdcard/apps/cde
   	 *                    
   	 * @param  newPath  新文件路径 
   	 *                  
   	 *                  eg:/sdcard/apps/123.txt | /sdcard/apps/456/abc.txt
   	 * 
   	 * @throws Exception 
   	 */
   	public void copyFile(String resPath, String newPath) throws Exception {
   		// Paths are wrapped without any existence check; a missing source fails when the File
   		// overload opens its FileInputStream.
   		this.copyFile(new File(resPath), new File(newPath));
   	}
   	
   	/**
   	 * 复制文件
   	 * 
   	 * @param  res    源文件 
   	 *                  
   	 *                eg:new File("/sdcard/apps/abc.txt")
   	 *                
   	 * @param  newDir 新文件 
   	 *                  
   	 *                eg:new File("/sdcard/apps")
   	 * 
   	 * @throws Exception 
   	 */
   	public void copyFile(File res, File newDir) throws Exception {
   		// Opens the source as a stream that the stream overload closes after copying; newDir is
   		// opened directly as the output file, so it must name a file, not a folder.
   		this.copyFile(new FileInputStream(res), newDir);
   	}
   	
   	/**
   	 * 复制文件
   	 * 
   	 * @param  resStream 源文件流 
   	 *                   
   	 * @param  newPath   新文件路径 
   	 *                   
   	 *                   eg:/sdcard/apps/abc.txt | /sdcard/apps/cde
   	 *                   
   	 * @throws Exception 
   	 */
	public void copyFile(InputStream resStream, String newPath) throws Exception {
		this.copyFile(resStream, new File(newPath));
   	}
   	
	/**
	 * 复制文件
	 * 
	 * @param  resStream 源文件流 
	 *                 
	 * @param  newDir    新文件 
	 * 
	 *                   eg:new File("/sdcard/apps")
	 * 
	 * @throws Exception
	 */
	public void copyFile(InputStream resStream, File newDir) throws Exception {
		// The maximum is whatever fileSize holds now: saveUrlFile sets it from the response length
		// just before calling here, while a plain copy reuses the value left by the last download
		// or upload.
		if (this.progress != null) {
			this.progress.setMax(this.fileSize);
		}
		// Opening the FileOutputStream creates or truncates the target, and the parent folder must
		// already exist or this throws.
		OutputStream ops     = new FileOutputStream(newDir);
		// Copies in 1024-byte chunks and writes only the count each read returns, so a final chunk
		// of 300 bytes writes just 300; read returns -1 only at end of stream.
		byte[] buffer        = new byte[1024];
		int length           = 0;
		int totalLength      = 0;
		while((length = resStream.read(buffer)) != -1) {
			ops.write(buffer, 0, length);
			// The count is cumulative, so after chunks of 1024, 1024 and 300 bytes the dialog
			// shows 2348.
			totalLength += length;
			if(this.progress != null) {
				this.progress.setProgress(totalLength);
			}
		}
		// The output is flushed and closed before the caller's source stream is closed, so the
		// stream passed in cannot be reused after this returns.
		ops.flush();
		ops.close();
		resStream.close();
	}
	
	/**
   	 * 判断文件是否是编码为utf8 
   	 *              
   	 * @param filePath 文件地址 
   	 *                 
   	 *                 eg:/sdcard/apps/abc.txt
   	 *                 
   	 * @return         true-是utf8 | false-非utf8
   	 *
   	 * @throws Exception 
   	 */
   	public boolean isUtf8(String filePath) throws Exception {
   		return this.isUtf8(new File(filePath));
   	}
   	
   	/**
   	 * 判断文件是否是UTF-8 
   	 * 
   	 * @param file 文件对象
   	 *             
   	 *             eg:new File("/sdcard/apps/abc.txt")
   	 *             
   	 * @return     true-是utf8 | false-非utf8
   	 * 
   	 * @throws Exception 
   	 */
   	public boolean isUtf8(File file) throws Exception {
   		return this.isUtf8(new FileInputStream(file));
   	}
   	
   	/**
   	 * 判断文件是否是UTF-8 
   	 * 
   	 * @param  inputStream 文件输入流 
   	 *                  
   	 * @return             true-是utf8 | false-非utf8
   	 * 
   	 * @throws Exception 
   	 */
  	public boolean isUtf8(InputStream inputStream) throws Exception {
  		byte[] head = new byte[3];
  		// A single read fills head, and bytes it does not fill stay zero, so a stream shorter than
  		// three bytes compares zeros and returns false.
  		inputStream.read(head);
  		inputStream.close();
  		// The stream is already closed here, and the result is true only when all three leading
  		// bytes equal the fixed signed values; no later content is examined.
  		return (head[0] == -17 && head[1] == -69 && head[2] == -65);
   	}
   	
   	/**
   	 * 创建文件夹 
   	 * 
   	 * @param path 文件夹地址 
   	 *             
   	 *             eg:/sdcard/apps/abc
   	 */
   	public void createFolder(String path) {
   		this.createFolder(new File(path));
   	}
   	
   	/**
   	 * 创建文件夹 
   	 *              
   	 * @param dir      文件夹路径 
   	 *                 
   	 *                 eg:new File("/sdcard/apps/abc")
   	 */
   	public void createFolder(File dir) {
   		if(!dir.exists()) {
   			// mkdirs also creates any missing parent folders; its boolean result is ignored, so a
   			// failed creation is silent and later file creation will throw instead.
   			dir.mkdirs();
   		}
   	}
   	
   	/**
   	 * 删除文件夹 
   	 *              
   	 * @param path 文件夹路径 
   	 *                  
   	 *                  eg:/sdcard/apps/abc
   	 */
   	public void deleteFolder(String path) {
   		this.deleteFolder(new File(path));
   	}
   	
   	/**
   	 * 删除文件夹 
   	 *              
   	 * @param dir 文件夹路径 
   	 *                 
   	 *                 eg:new File("/sdcard/apps/abc")
   	 */
   	public void deleteFolder(File dir) {
   		if(dir.exists()) {
   			// A path that is a plain file is deleted directly; the delete after the branch then
   			// runs on a path that no longer exists.
   			if(!dir.isDirectory()) {
   				dir.delete();
   			}else{
   				// Walks the children by name: plain files are deleted, and subfolders recurse
   				// through the String overload so they are emptied depth first before their own
   				// delete.
   				String[] fileList = dir.list();
   				for(int i = 0; i < fileList.length; i ++) {
   					// Child paths are rebuilt by joining with "/", so folder /sdcard/apps/abc and
   					// child x.txt give /sdcard/apps/abc/x.txt.
   					File fileDelete = new File(dir + "/" + fileList[i]);
   					if(!fileDelete.isDirectory()) {
   						fileDelete.delete();
   					}else{
   						this.deleteFolder(dir + "/" + fileList[i]);
   					}
   					
   				}
   			}
   			// File.delete removes a directory only when it is empty, so this must run after the
   			// children are gone; the result is not checked.
   			dir.delete();
   		}
   	}
   	
   	/**
   	 * 创建文件
   	 *              
   	 * @param dir      文件夹地址 
   	 *                 
   	 *                 eg:/sdcard/apps/abc/
   	 *                 
   	 * @param fileName 文件名称 
   	 *                 
   	 *                 eg:reader.txt
   	 * 
   	 * @throws Exception
   	 */
   	public void createFile(String dir, String fileName) throws Exception {
   		// The folder is made first so the file can be created inside it; dir and fileName are
   		// joined with no separator, so dir must end with "/", as in /sdcard/apps/abc/ plus
   		// reader.txt.
   		this.createFolder(dir);
   		this.createFile(dir + fileName);
   	}
   	
   	/**
   	 * 创建文件 
   	 *              
   	 * @param path 文件路径地址
   	 *                  
   	 *                  eg:/sdcard/apps/abc/reader.txt
   	 * 
   	 * @throws Exception
   	 */
   	public void createFile(String path) throws Exception {
   		this.createFile(new File(path));
   	}
   	
   	/**
   	 * 创建文件
   	 * 
   	 * @param  file 文件
   	 *              
   	 *              eg:new File("/sdcard/apps/abc")
   	 * 
   	 * @throws Exception 
   	 */
   	public void createFile(File file) throws Exception {
   		// An existing file is emptied by writing an empty string through a non-appending
   		// FileWriter, and a missing one is created new, so either way the file ends at zero
   		// length.
   		if(file.exists()) {
   			FileWriter fileWriter = new FileWriter(file);
   			fileWriter.write("");
   			fileWriter.flush();
   			fileWriter.close();
   		}else{
   			file.createNewFile();
   		}
   	}
   	
   	/**
   	 * 在文件中增加一行内容
   	 * 
   	 * @param path 文件路径
   	 *             
   	 *             eg:/sdcard/apps/abc/aa.txt
   	 *             
   	 * @param info 新内容信息
   	 * 
   	 * @throws Exception 
   	 */
   	public void write(String path, String info) throws Exception {
   		this.write(new File(path), info);
   	}
   	
   	/**
   	 * 在文件中增加一行内容
   	 * 
   	 * @param  file 文件路径
   	 *              
   	 *              eg:new File ("/sdcard/apps/abc/aa.txt");
   	 *              
   	 * @param  info 新内容信息
   	 * 
   	 * @throws Exception 
   	 */
   	public void write(File file, String info) throws Exception {
		// Read-write mode creates the file if it is absent, and seeking to the current length
		// makes the write append instead of overwriting from the start.
		RandomAccessFile fileStream = new RandomAccessFile(file, "rw");
		Long fileSize = fileStream.length();
		fileStream.seek(fileSize);
		// Each call adds the text followed by CRLF, encoded with the platform default charset
		// because getBytes() is given none.
		fileStream.write((info + "\r\n").getBytes());
		fileStream.close();
   	}
   	
   	/**
   	 * 读取指定编码的文件信息
   	 * 
   	 * @param  path   文件路径 
   	 * 
   	 *                eg:/sdcard/apps/reader.txt
   	 *                
   	 * @param  encode 文件编码
   	 * 
   	 *                eg:UTF-8
   	 *                
   	 * @param  line   开始读取行
   	 * 
   	 *                eg:1
   	 *                
   	 * @param  isLine true-追加换行 | false-不追加换行
   	 * 
   	 * @return        文件信息
   	 * 
   	 * @throws Exception
   	 */
   	public String readFile(String path, String encode, int line, boolean isLine) throws Exception {
   		return this.readFile(new File(path), encode, line, isLine);
   	}
   	
   	/**
   	 * 读取指定编码的文件信息 
   	 *              
   	 * @param  file   文件对象
   	 * 
   	 *                eg:new File("/sdcard/apps/reader.txt")
   	 *                
   	 * @param  encode 文件编码
   	 * 
   	 *                eg:UTF-8
   	 *                
   	 * @param  line   开始读取行
   	 * 
   	 *                eg:1
   	 *                
   	 * @param  isLine true-追加换行 | false-不追加换行
   	 * 
   	 * @return        文件信息
   	 * 
   	 * @throws Exception 
   	 */
   	public String readFile(File file, String encode, int line, boolean isLine) throws Exception {
   		String info = "";
   		// A missing file yields the empty string rather than an exception; an existing one is read
   		// by the stream overload, which closes the stream.
   		if (file.exists()) {
   			info += this.readFile(new FileInputStream(file), encode, line, isLine);  
   		}
   		return info;
   	}
   	
   	/**
   	 * 读取指定编码的流信息 
   	 *              
   	 * @param  inputStream 文件流 
   	 *                 
   	 * @param  encode      文件编码 
   	 * 
   	 *                     eg:UTF-8
   	 *                     
   	 * @param  line        开始读取行 
   	 * 
   	 *                     eg:1
   	 *                     
   	 * @param  isLine      true-追加换行 | false-不追加换行
   	 * 
   	 * @return             文件信息
   	 * 
   	 * @throws Exception 
   	 */
   	public String readFile(InputStream inputStream, String encode, int line, boolean isLine) throws Exception {
		String fileInfo = "";
		int lineNum     = 1;
		String tempInfo = null;
		// Lines are counted from 1, and any start of 0 or less is treated as 1, so the whole
		// content is returned.
		if(line <= 0) {
			line = 1;
		}
		// A blank encoding, as judged by ToolUtil, falls back to UTF-8; an unknown charset name
		// makes the InputStreamReader constructor throw.
		if(ToolUtil.get().isBlank(encode)) {
			encode = "UTF-8";
		}
		InputStreamReader streamReader = new InputStreamReader(inputStream, encode);
		BufferedReader reader = new BufferedReader(streamReader);
		while ((tempInfo = reader.readLine()) != null) {
			if (lineNum >= line) {
				fileInfo += tempInfo + (isLine ? "\n" : "");
			}
			lineNum ++;
		}
		// Closes the reader chain and then the caller's stream, so the stream passed in is
		// finished after this returns.
		reader.close();
		streamReader.close();
		inputStream.close();
		return fileInfo;
   	}
   	
   	/**
   	 * 将文件网络资源存入本地路径 
   	 * 
   	 * @param  url  文件地址 
   	 *              
   	 *              eg:http://www.files.example/index.png
   	 *              
   	 * @param  path 本地存放路径 
   	 *              
   	 *              eg:/sdcard/apps/abc/abc.png
   	 *              
   	 * @return      true-下载成功 | false-下载失败
   	 *
   	 * @throws Exception 
   	 */
   	public boolean saveUrlFile(String url, String path) throws Exception {
   		return this.saveUrlFile(url, new File(path));
   	}
   	
  	/**
   	 * 将文件网络资源存入本地路径 
   	 * 
   	 * @param  url  文件地址
   	 *              
   	 *              eg:http://www.files.example/index.png
   	 *              
   	 * @param  file 本地文件对象 
   	 *              
   	 *              eg:new File("/sdcard/apps/abc/abc.png")
   	 *              
   	 * @return      true-下载成功 | false-下载失败
   	 *
   	 * @throws Exception 
   	 */
   	public boolean saveUrlFile(String url, File file) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Stores the response length in the shared fileSize so copyFile can use it as the progress
		// maximum; HttpURLConnection reports -1 when the length is unknown.
		this.fileSize = conn.getContentLength();
		InputStream inputStream = conn.getInputStream();
		boolean isSuccess = false;
		// copyFile writes the whole body to file and closes the stream; any I/O failure propagates
		// as an exception, so true means the copy ran to the end.
		if(inputStream != null) {
			this.copyFile(inputStream, file);
			conn.disconnect();
			isSuccess = true;
		}
		return isSuccess;
   	}
   	
	/**
	 * 文件地址字符串转换为文件对象 
	 * 
	 * @param  context Activity上下文对象 
	 *                 
	 * @param  uri     文件地址对象
	 * 
	 *                 eg:Uri.fromFile(new File("/sdcard/apps/abc.txt"))
	 *                 
	 * @return         文件对象
	 */
	public File getFile(Context context, Uri uri) {
		File file = null;
		// A content URI is resolved by querying its DATA column for a filesystem path, a file URI
		// uses its path directly, and any other scheme returns null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The queried path is used only when external storage is mounted and the file
				// exists; the cursor is closed both on the early return and on the fall-through
				// below.
				if (this.isCardExist()) {
					file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
					if (file.exists()) {
						cursor.close();
						return file;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}else if("file".equalsIgnoreCase(uri.getScheme())) {
			file = new File(uri.getPath());
			if (file.exists()) {
				return file;
			}
		}
		// Reached for unresolved rows, files that do not exist, missing storage and other schemes,
		// so callers must handle null.
		return null;
	}
	
	/**
	 * 上传文件
	 *              
	 * @param urlPath  上传路径 
	 * 
	 *                 eg:http://www.upload.example:12003/ScUpload.aspx
	 *                 
	 * @param filePath 上传文件地址 
	 *                 
	 *                 eg:/sdcard/apps/abc/reader.txt
	 *                 
	 * @return         文件地址信息 
	 * 
	 * @throws Exception 
	 */
	public String upload(String urlPath, String filePath) throws Exception {
		return this.upload(urlPath, new File(filePath));
	}
	
	/**
	 * 上传文件 
	 *              
	 * @param  urlPath 上传路径 
	 *                 
	 *                 eg:http://www.upload.example:12003/ScUpload.aspx
	 *                 
	 * @param  file    上传文件对象
	 * 
	 *                 eg:new File("/sdcard/apps/abc/reader.txt")
	 *                 
	 * @return         文件地址信息 
	 * 
	 * @throws Exception 
	 */
	public String upload(String urlPath, File file) throws Exception {
		String info = "";
		HttpURLConnection conn = null;
		// The file length is cast to int and stored in the shared fileSize, which becomes the
		// progress maximum for this upload.
		this.fileSize          = (int) file.length();
		if(this.progress != null) this.progress.setMax(this.fileSize);
		OutputStream outputStream = null;
		InputStream inputStream = null;
		int size = 0;
		int totalByte = 0;
		conn = (HttpURLConnection) new URL(urlPath).openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Chunked streaming with 1 MiB chunks lets the body be sent as it is read, without
		// buffering the whole file or declaring its length first.
		conn.setChunkedStreamingMode(1024 * 1024);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		// The file name goes only into the Content-Type header; the body written below is the
		// file's raw bytes, with no multipart boundaries.
		conn.setRequestProperty("Content-Type", "multipart/form-data;file=" + file.getName());
		// 文件后缀名
		conn.setRequestProperty("ext", file.getName().lastIndexOf(".") == -1 ? "" : file.getName().substring(file.getName().lastIndexOf(".")));
		outputStream = conn.getOutputStream();
		inputStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		while ((size = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, size);
			totalByte += size;
			// The progress value is cumulative bytes sent, matching the maximum set from the file
			// length above.
			if(this.progress != null) this.progress.setProgress(totalByte);
		}
		inputStream.close();
		outputStream.flush();
		outputStream.close();
		info = this.readFile(conn.getInputStream(), "UTF-8", 1, false);
		conn.disconnect();
		return info;
	}
	
	/**
   	 * 获取图片网络资源信息 
   	 * 
   	 * @param  urlString 图片地址 
   	 *                   
   	 *                   eg:http://www.files.example/index.png
   	 *                   
   	 * @return           图片对象
   	 */
	public Bitmap getBitmap(String urlString) {
		Bitmap bitmap    = null;
		InputStream inputStream = null;
		HttpURLConnection conn  = null;
		try {
			// Only strings that WebUtil.isUrl accepts with isEqualNull true go on; anything else
			// returns null without opening a connection.
			if (!WebUtil.get().isUrl(urlString, true)) {
				return null;
			}else {
				Log.e("apache_wsclient", "开始下载图片：" + urlString);
				conn = (HttpURLConnection) new URL(urlString).openConnection();
				conn.connect();
				inputStream = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, and any exception is logged
				// and also turned into null, so every failure reaches the caller as null.
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				conn.disconnect();
			}
		}catch (Exception e) {
			Log.e("apache_wsclient", "根据url获得图片来源", e);
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
   	 * 保存图片文件
   	 *             
   	 * @param  bitmap  图片文件 
   	 *                 
   	 * @param  path    属性文件存放路径 
   	 *                 
   	 *                 eg:/sdcard/apps/abc/abc.png
   	 *                 
   	 * @param  imgExt  图片格式枚举对象 
   	 *                 
   	 *                 eg:Bitmap.CompressFormat.PNG
   	 *                 
   	 * @throws Exception
   	 */
	public void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat imgExt) throws Exception {
		// Creates or truncates the file at path; the parent folder must already exist.
		OutputStream os = new FileOutputStream(path);
		// Compresses at quality 100 straight into the file stream; the boolean result of compress
		// is not checked.
		bitmap.compress(imgExt, 100, os);
		os.flush();
		os.close();
	}
	
	/**
	 * 序列化对象到指定路径中
	 * 
	 * @param  path 文件路径 
	 *              
	 *              eg:/sdcard/apps/abc/aa.text
	 *              
	 * @param  obj  序列化对象 
	 *              
	 *              eg:new String("abc")
	 *              
	 * @throws Exception
	 */
	public void serialize(String path, Object obj) throws Exception {
		this.serialize(new FileOutputStream(path), obj);
	}
	
	/**
	 * 序列化对象到指定输出流中
	 * 
	 * @param  outputStream 输出流 
	 *                      
	 * @param  obj          序列化对象 
	 *                      
	 *                      eg:new String("abc")
	 *                      
	 * @throws Exception
	 */
	public void serialize(OutputStream outputStream, Object obj) throws Exception {
		// Writes obj with Java serialization, so obj and everything it references must be
		// Serializable or writeObject throws; the caller's stream is closed here as well.
		ObjectOutputStream ops = new ObjectOutputStream(outputStream);
		ops.writeObject(obj);
		outputStream.flush();
		outputStream.close();
		ops.flush();
		ops.close();
	}
	
    /**  
     * 反序列化：将字节序列恢复为Java对象
     * 
     * @param  path 文件存放路径 
     *              
     *              eg:/sdcard/apps/abc/aa.text
     *              
     * @return      Java对象
     */  
	public <T> T turnSerialize(String path) throws Exception { 
        return this.turnSerialize(new FileInputStream(path)); 
    } 
    
    /**  
     * 反序列化：将字节序列恢复为Java对象
     * 
     * @param  inputStream 输入流对象 
     *                     
     * @return             Java对象
     */  
	public <T> T turnSerialize(InputStream inputStream) throws Exception { 
    	// Reads exactly one object; the cast to T is unchecked, so a type mismatch shows up as a
    	// ClassCastException where the caller assigns the result.
    	ObjectInputStream ois = new ObjectInputStream(inputStream);
        Object object = ois.readObject();
        inputStream.close();
        ois.close();
        return (T) object;
    } 
    
    /**
     * 进度条设置
     * 
     * @param progress
     */
    public void setProgress(ProgressDialog progress) {
		// Once set, copyFile, saveUrlFile and upload update this dialog on every chunk; passing
		// null stops the updates.
		this.progress = progress;
	}
    
}
