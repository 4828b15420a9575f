/*
 * Wraps a native iris-capture API for Android: it finds one USB device with vendor id 0x2C0F and
 * product id 0x2100, gets USB permission for it, and passes the opened connection's file
 * descriptor to the native layer. A broadcast receiver handles attach, detach and permission
 * results, and keeps the shared fields fd, isHasPermissionDenied and isInitSuccess up to date. The
 * code needs this call order: construct, call SetApplicationContext, wait for OnDeviceAttached
 * with true, then call Init before AutoCapture or StopAutoCapture, and finish with UnInit and
 * Dispose. Native preview frames arrive in OnMIS100AutoCaptureCallback, which keeps the latest
 * quality for AutoCapture and forwards an annotated PNG to the caller's event object. Public
 * methods return integer status codes and store the matching message through SetLastError.
 */
package com.rentevan.mis100;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;

/**
 * Implements the native event interface so that mis100api can call back into this instance once
 * SetContext has registered it.
 */
public class MIS100 implements  mis100api.MIS100NativeEvent
{
	
	/**
	 * Used both for the permission PendingIntent and in the receiver's filter, so permission
	 * answers come back to mUsbReceiver.
	 */
	private final String ACTION_USB_PERMISSION = "com.rentevan.mis100v2.USB_PERMISSION";
	private Context context = null;
	private UsbManager mManager;
	private MIS100Event mis100Event = null;
	private DeviceInfo deviceInfo = null;
	private String ErrorString = "";
	/**
	 * Native device handle from MIS100Init; zero means not initialized, which AutoCapture,
	 * StopAutoCapture and GetCertification check.
	 */
	private long gbldevice = 0;
	/**
	 * Starts true, so Init refuses to run until a grant broadcast clears it.
	 */
	private boolean isHasPermissionDenied = true;
	private boolean isInitSuccess = false;
	private String certificate = "";
	/**
	 * File descriptor of the opened USB connection; zero until a grant opens the device, and zero
	 * again after a detach.
	 */
	private int fd = 0;
	/**
	 * Set by AutoCapture for the length of the native call and read by UnInit to decide whether a
	 * capture must be stopped first.
	 */
	private volatile boolean isCaptureRunning = false;
	private UsbDeviceConnection usbConnection = null;


	/**
	 * Reset to 0 when a capture starts, overwritten by each preview callback, and copied into
	 * IrisData when the capture ends.
	 */
	int quality = 0;

	
	/**
	 * Does nothing when no matching device is attached; otherwise the answer comes later as an
	 * ACTION_USB_PERMISSION broadcast to mUsbReceiver.
	 */
	private void FindDeviceAndRequestPermission()
	{
		try
		{
			UsbDevice device  = GetDevice();
			
			if(device == null)
				return;
			
			PendingIntent mPermissionIntent;
			// From Android 12 the intent must be mutable so the system can add the device and
			// granted extras; setPackage limits delivery to this app.
			mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
			mManager.requestPermission(device, mPermissionIntent);
		}
		catch (Exception e) 
		{
			String msg = e.toString();

			UsbDevice device  = GetDevice();

			if(device == null)
				return;


			// If the request throws, a broadcast marked granted for the same device is sent, so
			// the receiver's grant branch opens the device directly.
			Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
			intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
			intent.putExtra(UsbManager.EXTRA_DEVICE , device);
			context.sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Returns the first attached device matching the vendor and product pair, or null if none
	 * matches or enumeration throws.
	 */
	private UsbDevice GetDevice()
	{
		UsbDevice result = null;			
		try
		{
			for (UsbDevice device : mManager.getDeviceList().values())
			{
				int pid = device.getProductId();
				
				if (device.getVendorId() == 0x2C0F && pid == 0x2100) 
				{
					result = device;
					break;
				}
			}
		}
		catch(Exception ex)
		{
			String msg = ex.toString();
		}
		return result;
	}

	
	public MIS100(MIS100Event value)
	{
		SetLastError(0);
		mis100Event = value;
		deviceInfo = new DeviceInfo();
		certificate = "";
	}

	/**
	 * Returns false and records -1000 if any step throws; the final step asks for permission for a
	 * device that is already plugged in.
	 */
	public boolean SetApplicationContext(Context context)
	{
		try
		{
			SetLastError(0);
			this.context = context;
			
			mManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
			
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			
			this.context.registerReceiver(mUsbReceiver, filter); 
			mis100api.SetContext(this);
			FindDeviceAndRequestPermission();
			return true;
		}
		catch (Exception ex) 
		{
			String msg = ex.toString();
			SetLastError(-1000);
			return false;
		}
	}

	public String GetErrorMsg(int errorNumber)
	{
		return mis100api.GetErrorMsg(errorNumber);
	}

	public String GetLastError()
	{
		return ErrorString;
	}

	/**
	 * Clears the message for zero or positive codes and looks up the native text for negative
	 * ones; the return value is always 0.
	 */
	private int SetLastError(int errorNumber)
	{
		ErrorString = "";
		
		if(errorNumber < 0)
		{
			ErrorString = mis100api.GetErrorMsg(errorNumber);
		}
		
		return 0;
	}
	
	/**
	 * Checks run in order: not connected gives -1307, already initialized gives 0 without
	 * re-initializing, and no permission re-requests it and gives -1001.
	 */
	public int Init()
	{
		if(IsConnected() == false)
		{
			isInitSuccess = false;
			return -1307;
		}
		
		if(isInitSuccess == true)
			return 0;
		
		if(isHasPermissionDenied)
		{
			isInitSuccess = false;
			FindDeviceAndRequestPermission();
			return -1001;
		}
		
		
		// Reset before the native call so a failed init leaves no stale device data.
		deviceInfo = new DeviceInfo();
		certificate = "";

		//Initialize the device
		long tmpdevice = 0;
		int iError = 0;
		byte[] sNo = new byte[10];
		
		try 
		{
			tmpdevice = mis100api.MIS100Init(sNo, 80, 16384, fd);
			iError = mis100api.MIS100LastErrorCode();		
			
			if (iError != 0)
			{
				isInitSuccess = false;
				
				mis100api.CheckError(iError);
			}
			else 
			{
				gbldevice = tmpdevice;
				
				if (gbldevice != 0) 
				{
					// Decodes the 10-byte buffer and removes every non-word character, including
					// NUL padding, so "AB12 " followed by zeros becomes "AB12".
					String tmpSerialNo = new String(sNo, "ASCII");
					tmpSerialNo = tmpSerialNo.trim();
					tmpSerialNo = tmpSerialNo.replaceAll("\\W", ""); //Remove all special symbols and spaces
					tmpSerialNo = tmpSerialNo.trim();
					
					deviceInfo.height = mis100api.MIS100GetHeight(gbldevice);
					deviceInfo.width = mis100api.MIS100GetWidth(gbldevice);
					deviceInfo.make= mis100api.MIS100GetMake(fd);
					deviceInfo.model = mis100api.MIS100GetModel(fd);
					deviceInfo.serialNo = tmpSerialNo;
					certificate = "STQC,PIV";
					
					isInitSuccess = true;
				}
				else
				{
					isInitSuccess = false;
					SetLastError(-1120);
					// Assigned before returning because the finally block records iError as the
					// last error.
					iError = -1120;
					return -1120;
				}
			}
			
		} 
		catch (Exception e) 
		{
			iError = -1000;
			isInitSuccess = false;
		}
		finally
		{
			SetLastError(iError);
		}
		
		
		
		
		
		return iError;
	}
	
	/**
	 * Clears isInitSuccess even when there is no handle (-1309). The finally block records
	 * retvalue on every exit.
	 */
	public  int UnInit()
	{
		int retvalue = 0;
		isInitSuccess = false;
		try 
		{
			if (gbldevice != 0)
			{
				if(isCaptureRunning == true)
				{
					mis100api.MIS100StopAutoCapture();
				}
				
				// Wait one second before releasing the device
				try { Thread.sleep(1000); } catch (Exception ex) {}
				
				retvalue = mis100api.MIS100Uninit(gbldevice);

				deviceInfo = null;
				certificate = "";
				gbldevice = 0;	
				isCaptureRunning = false;
			}
			else 
			{
				SetLastError(0);
				return -1309;
			}
			
			
		}
		catch (Exception ex) 
		{
			retvalue = -1000;
			SetLastError(-1000);
			return -1000;
		}
		finally
		{
			SetLastError(retvalue);
		}
		
		return retvalue;
	}


	/**
	 * Blocks in the native call until the capture ends; preview frames reach
	 * OnMIS100AutoCaptureCallback while it runs.
	 */
	public int AutoCapture(IrisData irisData,int timeout, int flags)
	{
		if(IsConnected() == false)
		{
			return -1307;
		}

		if (deviceInfo == null || deviceInfo.Width() == 0 || gbldevice == 0)
		{
			return -1309;
		}
		SetLastError(0);
		int result = 0;
		try
		{
			int w = deviceInfo.Width();
			int h = deviceInfo.Height();
			int w_h = w * h;
			
			// Sized from the device dimensions, so 640 by 480 gives 307200 raw bytes and 308278
			// bytes here.
			byte[] rawImage = new byte[w_h];
			byte[] rawBmpImage = new byte[w_h + 1078];
			int[] width = new int[1];
			int[] height = new int[1];
			byte[] templateData = new byte[20000];
			int[] templateLen = new int[1];
			quality = 0;
			isCaptureRunning = true;

			result = mis100api.MIS100AutoCapture(gbldevice, flags, timeout, rawImage, templateData, templateLen, rawBmpImage, width, height);

			if (result != 0)
			{
				// Native code -1135 is reported to the caller as -1319.
				if (result == -1135)
					result = -1319;
				
				mis100api.CheckError(result);
				return result;
			}
			
			byte[] Iris_Image = new byte[w_h];
			System.arraycopy(rawImage, 0, Iris_Image, 0, Iris_Image.length);	
			irisData.rawImage = Iris_Image;
			
			// Copies only templateLen[0] bytes, so the caller gets the exact template and not the
			// 20000-byte work buffer.
			byte[] Iris_ISOTemplate = new byte[templateLen[0]];
			System.arraycopy(templateData, 0, Iris_ISOTemplate, 0, Iris_ISOTemplate.length);	

			irisData.isoTemplate = Iris_ISOTemplate;
			
			// Convert To Bmp
			byte[] rawBMPBmpData = new byte[1078 + height[0] * width[0] + 652];

			int bmpResult = mis100api.MIS100ConvertRawToBmp(gbldevice, rawBmpImage, rawBMPBmpData, height[0], width[0]);

			if (bmpResult == 0)
			{
				byte[] bmpPingerData = new byte[rawBMPBmpData.length];
				System.arraycopy(rawBMPBmpData, 0, bmpPingerData, 0,  bmpPingerData.length);
				
				irisData.captureBmpImage = bmpPingerData;
			}

			byte[] rawBMPIris = new byte[1078 + w_h];
			bmpResult = mis100api.MIS100ConvertRawToBmp(gbldevice, rawImage, rawBMPIris, h, w);
			


			if (bmpResult == 0)
			{
				byte[] bmpData = new byte[rawBMPIris.length];
				
				System.arraycopy(rawBMPIris, 0, bmpData, 0, bmpData.length);	
				
				irisData.bmpImage = bmpData;
			}
			

			irisData.captureWidth = width[0];
			irisData.captureHeight = height[0];
			// Holds the last quality the preview callback stored during this capture, or 0 if no
			// frame arrived.
			irisData.quality = quality;
		}
		catch (Exception ex)
		{
			SetLastError(-1000);
			return -1000;
		}
		finally
		{
			// Runs on every exit, including error returns.
			isCaptureRunning = false;
		}
		return result;
	}
	
	public int StopAutoCapture()
	{
		try
		{
			if(IsConnected() == false)
			{
				return -1307;
			}
			
			if (deviceInfo == null || deviceInfo.Width() == 0 || gbldevice == 0)
			{
				return -1309;
			}
			
			SetLastError(0);
			mis100api.MIS100StopAutoCapture();
			return 0;
		}
		catch(Exception ex)
		{
			SetLastError(-1000);
			return -1000;
		}
		
	}
	
	public DeviceInfo GetDeviceInfo()
	{
		return deviceInfo;
	}
	
	/**
	 * Passes the current handle without checking init; returns false only if the native call
	 * throws.
	 */
	public boolean RotateImage(int angle)
	{
		try
		{
			SetLastError(0);
			mis100api.MIS100RotateImage(gbldevice, angle);
			SetLastError(0);
			return true;
		}
		catch(Exception ex)
		{
			SetLastError(-1000);
			return false;
		}
		
	}
	
	
	
	public String GetCertification()
	{
		if (deviceInfo == null || deviceInfo.Width() == 0 || gbldevice == 0)
		{
			return "";
		}
		
		return certificate;
	}
	
	/**
	 * Native 0 means connected. This method resets the last error, so every method that calls it
	 * clears any earlier message.
	 */
	public boolean IsConnected()
	{
		SetLastError(0);
		try
		{			
			if(mis100api.MIS100DeviceConnected(fd) == 0)
			{
				return true;
			}
			else
			{
				SetLastError(-1307);
			}
		}
		catch(Exception ex)
		{
			String msg = ex.toString();
			SetLastError(-1000);
		}
		return false;
	}

	public String GetSDKVersion()
	{
		try 
		{
			return String.valueOf(mis100api.MIS100GetSDKVersion());
		} 
		catch (Exception e) 
		{
			String msg = e.toString();
			 SetLastError(-1000);
			 return "";
		}
	}

	/**
	 * Attach re-requests permission; detach of the matching device uninitializes it and notifies
	 * the caller; a permission result opens the device or records the denial.
	 */
	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
			{
				FindDeviceAndRequestPermission();
			}
			else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) 
			{
				UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				int product = device.getProductId();
				
				if (device.getVendorId() == 0x2C0F && product == 0x2100) 
				{
					isInitSuccess = false;
					UnInit();
					// Reset after UnInit, so later IsConnected checks pass fd 0.
					fd = 0;
					if(mis100Event != null)
                	{
						mis100Event.OnDeviceDetached();
                	}
				}
			}
			else if (ACTION_USB_PERMISSION.equals(action)) 
			{
				synchronized (this) 
				{
					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					int product = device.getProductId();
					int vendor = device.getVendorId();
					
					
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) 
					{
						if (vendor == 0x2C0F && product == 0x2100) 
						{
							isHasPermissionDenied = false;
							
							
							try 
				    		{
								// Any earlier connection is closed first, so only one is held; the
								// field keeps the open connection whose descriptor the native
								// layer uses.
								if (usbConnection != null)
								{
									usbConnection.close();
									usbConnection = null;
								}
								UsbDeviceConnection connection = mManager.openDevice(device);
								usbConnection = connection;
								fd =  connection.getFileDescriptor();
							}
							catch (Exception e) 
							{
								// If opening fails, fd stays 0 but OnDeviceAttached still reports
								// true.
								fd = 0;
							}
							
			            	if(mis100Event != null)
			            	{
			            		mis100Event.OnDeviceAttached(vendor, product, true);
			            	}
						}
					}
					else
					{
						if (vendor == 0x2C0F && product == 0x2100) 
						{
							try
			            	{
			            		// With this flag set, the next Init re-requests permission and
			            		// returns -1001.
			            		isHasPermissionDenied = true;
			            		
			            		if(mis100Event != null)
			                	{
			            			mis100Event.OnDeviceAttached(vendor, product, false);
			                	}
			            	}
							catch (Exception e) 
							{
								String msg = e.toString();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Any exception is swallowed, including the one thrown when SetApplicationContext never ran
	 * and context is null.
	 */
	public void Dispose()
	{
		try
		{
			if(mUsbReceiver != null)
			{
				context.unregisterReceiver(mUsbReceiver);
			}
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void onMIS100AutoCaptureFeedback(int result, int value) 
	{

	}

	/**
	 * Converts the 640 by 480 frame into a 308278-byte buffer (1078 plus 640 times 480), draws a
	 * circle, and sends it to the caller as a PNG.
	 */
	@Override
	public void OnMIS100AutoCaptureCallback(byte[] ImageData,int irisPosition, int quality, int eyeXCord, int eyeYCord, int eyeRadius) 
	{  
		try 
		{
			this.quality = quality;
			byte[] rawImage = new byte[308278];
			int result = mis100api.MIS100ConvertRawToBmp(gbldevice, ImageData, rawImage, 480, 640);
			
			if(result != 0)
			{
				mis100Event.OnMIS100AutoCaptureCallback(result, 0, null);
				return;
			}
			
			Paint myPaint = new Paint();

			// Quality up to 15 draws red, 16 to 40 blue, and above 40 green.
			if(quality <= 15)
			{
				myPaint.setColor(Color.RED);
			}
			else if(quality <= 40)
			{
				myPaint.setColor(Color.BLUE);
			}
			else
			{
				myPaint.setColor(Color.GREEN);
			}
			myPaint.setStyle(Paint.Style.STROKE);
	        myPaint.setStrokeWidth(5);
			myPaint.setAntiAlias(true);
					     
			Bitmap b = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
		    Bitmap alteredBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(alteredBitmap);
		    canvas.drawBitmap(b, new Matrix(), null);
		    int eyex = 0;
		    // Mirrors x across the 640-pixel width, so eyeXCord 200 puts the circle at 440; values
		    // of 1 or less are pinned to 0.
		    if(eyeXCord <= 1)
		    	eyex = 0;
		    else
		    	eyex =  640 - eyeXCord;
		    canvas.drawCircle(eyex, eyeYCord, eyeRadius, myPaint);
		    
		    // Save to stream
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			alteredBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bitmapdata = stream.toByteArray();
			
			mis100Event.OnMIS100AutoCaptureCallback(0, quality, bitmapdata);
		}
		catch(Exception ex)
		{
			// Any failure is reported as -1000 with no image.
			mis100Event.OnMIS100AutoCaptureCallback(-1000, 0, null);
		}
		
		
	}
	

}
