/*
 * Downloads one app icon on a background thread and applies it on the UI thread. doInBackground
 * reads the whole response from the icon URL into a byte buffer. onPostExecute decodes it, caches
 * the drawable under the package name, sets it on the captured ImageView and refreshes the
 * adapter. A failure sets the package's pending flag to true so the next bind retries.
 */
package com.meltavel.recommend.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.meltavel.recommend.http.HttpUtil;
import com.obdevan.live.resource.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class ImageLoadTask extends AsyncTask {
	final AppAdapter adapter;
	// ImageView变量，下载好的图片需要展示在该控件上
	private ImageView imageView = null;
	
	// 输入流
	private InputStream stream = null;
	
	// 图片缓存的key（应用包名）
	private String packageName = null;
	
	ImageLoadTask(AppAdapter adapter, ImageView imageView, String packageName) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.packageName = packageName;
	}
	
	// 加载图片中
	protected ByteArrayOutputStream readBytes(String... paths) {
		ByteArrayOutputStream out = null;
		//网络请求连接
		try {
			// Only the first path is used; a failed connection or read is logged, and null is
			// returned.
			stream = HttpUtil.open(paths[0]).getInputStream();
			
			//ByteArrayOutputStream内部实现是一个byte数组，而且自动增长
			out = new ByteArrayOutputStream();
			
			while(true) {
				int b = stream.read();
				if (b == -1) {
					break;
				}
				//将指定byte写入流中
				out.write(b);
			}
			
			stream.close();
		}catch(Exception exception) {
			Logger.error(AppAdapter.tag, "loading Pic Exception=>" + exception.toString());
			out = null;
		}
		
		return out;
	}
	
	// 开始在imageView中应用图片
	protected void applyBitmap(ByteArrayOutputStream out) {
		//获取数据，进行组装
		try {			
			//以新建的out字节数据流为基础构建输入流
			InputStream image = new ByteArrayInputStream(out.toByteArray());
			//解析图片
			Bitmap b = BitmapFactory.decodeStream(image);
			BitmapDrawable drawable = new BitmapDrawable(b);
			// add icon to cache
			adapter.imageCache.put(packageName, drawable);
			//imageView显示图片
			imageView.setImageDrawable(drawable);
			//已重绘的列表项从缓存取图片
			adapter.notifyDataSetChanged();
			
			//关闭流
			image.close();
			out.close();
			
		} catch (Exception exception) {
			//加载失败，下次显示时重新加载
			Logger.error(AppAdapter.tag, "exception=>" + exception.toString());
			// Also reached when readBytes returned null, since out.toByteArray then throws, so a
			// failed download is retried on the next bind.
			adapter.pending.put(packageName, true);
		}
		
		super.onPostExecute(out);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// 真正下载图片
		return this.readBytes((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object out) {
		// 将图片输出流展示到imageView上
		this.applyBitmap((ByteArrayOutputStream) out);
	}
}
