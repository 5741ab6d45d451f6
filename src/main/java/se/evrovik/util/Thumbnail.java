/*
 * Makes a scaled PNG copy of an image in a "thumbnails" folder beside it, skipping the work when
 * that file already exists. A constructor splits the source path into directory, base name and
 * extension. The public createThumb records the size string, which getFileName and getFilePath
 * need, so it must run before them. The private overload reads with ImageIO, scales to fit the
 * box, waits for the scaled image through MediaTracker, copies it to an RGB BufferedImage and
 * writes it.
 */
package se.evrovik.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Thumbnail
{
	private         final String    THUMB_PATH   = "thumbnails";
	private         final String    THUMB_FORMAT = "png";

	private         static final long   serialVersionUID	= Thumbnail.class.getName().hashCode();

	private         String      strFileDir;
	private         String      strFileName;
	private         String      strFileExtention;
	private         String      strThumbSize;

	/**
	 * "/img/cat.jpg" gives directory "/img", name "cat" and extension "jpg". A path with no
	 * separator or no dot makes substring throw.
	 */
	public Thumbnail(String strImagePath)
	{
		int    iPathIndex =  strImagePath.lastIndexOf(File.separator);
		int    iExtIndex  =  strImagePath.lastIndexOf('.');

		strFileDir        =  strImagePath.substring(0, iPathIndex);
		strFileName       =  strImagePath.substring(iPathIndex+1, iExtIndex);
		strFileExtention  =  strImagePath.substring(iExtIndex+1);
	}

	public Thumbnail(String strImagePath, String strImageName)
	{
		int    iExtIndex  =  strImageName.lastIndexOf('.');
		strFileDir        =  strImagePath;
		// A name with no dot, or one starting with its only dot such as ".hidden", keeps the whole
		// name and an empty extension.
		if (iExtIndex > 0)
		{
			strFileName       =  strImageName.substring(0,  iExtIndex);
			strFileExtention  =  strImageName.substring(iExtIndex+1);
		}
		else
		{
			strFileName       =  strImageName;
			strFileExtention  =  "";
		}
	}

	/**
	 * Returns true without reading the source when the thumbnail file already exists.
	 */
	public boolean createThumb(String strThumbSize)
	{
		boolean bSuccess   =  true;

		this.strThumbSize  =  strThumbSize;
		String sep         =  File.separator;
		String strThumbPath =  strFileDir + sep + THUMB_PATH;
		String strSrcFile  =  strFileDir + sep + strFileName + "." + strFileExtention;
		String strDesFile  =  strThumbPath + sep + getFileName();

		File dstFile       =  new File(strDesFile);

		if (!dstFile.exists())
		{
			File srcFile   =  new File(strSrcFile);
			if (srcFile.canRead())
			{
				bSuccess =  createThumb(strSrcFile, strDesFile, strThumbSize);
			}
			else
			{
				error("getThumbPath(): File "+strSrcFile+" not found!");
				bSuccess = false;
			}
		}

		return bSuccess;
	}

	public String getFileName()
	{
		// The size and source extension are part of the name, so each size has its own file.
		return strFileName + "_" + strThumbSize + "_" + strFileExtention + "." + THUMB_FORMAT;
	}

	public String getBaseDir()
	{
		return strFileDir + File.separator + THUMB_PATH;
	}

	public String getFilePath()
	{
		return strFileDir + File.separator + THUMB_PATH + File.separator + getFileName();
	}

	private boolean createThumb(String strSrcFile, String strDesFile, String strThumbSize)
	{
		boolean        bSuccess      =  true;

		BufferedImage  image  = null;
		int            height = 0;
		int            width  = 0;

		System.setProperty("java.awt.headless", "true");

		// Read image
		try
		{
			image = ImageIO.read(new File(strSrcFile));
		}
		catch (Exception e)
		{
			error("createThumb(): Error while loading the file: " + e.getMessage());
			return false;
		}

		if (image == null)
		{
			error("createThumb(): Image format not supported: " + strSrcFile.substring(strSrcFile.lastIndexOf(".")));
			String[] readerFormatNames = ImageIO.getReaderFormatNames();
			String   readerList = "";
			for (int i=0; i<readerFormatNames.length; i++)
				readerList += readerFormatNames[i]+ " ";
			error("    List of supported format: " + readerList);
			error("    Check http://java.sun.com/products/java-media/jai and put the jai_imageio.jar file into jre/lib/ext dir of the java jdk");
			bSuccess    =  false;
		}
		else
		{
			height = image.getHeight();
			width  = image.getWidth();
			bSuccess =    height > 0;
		}

		if (bSuccess)
		{
			// The size string is "width@height": "160@120" gives 160 by 120. A missing or zero
			// part falls back to 120 or 90 below.
			int   THUMB_WIDTH  = StringUtil.str2int(StringUtil.getWord(strThumbSize, 1, '@'));
			int   THUMB_HEIGHT = StringUtil.str2int(StringUtil.getWord(strThumbSize, 2, '@'));

			if (THUMB_WIDTH  == 0)
				THUMB_WIDTH  = 120;
			if (THUMB_HEIGHT == 0)
				THUMB_HEIGHT = 90;

			// Scale image to fit
			int thumbHeight = -1;
			int thumbWidth  = -1;

			// When the source is taller than the box, only the height is fixed; otherwise only the
			// width. The -1 left in the other dimension lets getScaledInstance keep the aspect
			// ratio. An 800x600 source in a 120x90 box gets width 120; a 600x800 one gets height
			// 90.
			if (((float)height)/width > ((float)THUMB_HEIGHT)/THUMB_WIDTH)
			     thumbHeight  = THUMB_HEIGHT;
			else thumbWidth   = THUMB_WIDTH;
			    
			Image thumb  = image.getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_DEFAULT);
			// The scaled image is produced asynchronously. Without the wait its size can still
			// read as -1 in toBufferedImage, which then returns null and makes the write fail.
			waitForImage(thumb);

			// Write image
			if (FileUtils.checkPathToFileExists(strDesFile))
			{
				File thumbFile = new File(strDesFile);
				try
				{
					ImageIO.write(toBufferedImage(thumb), THUMB_FORMAT, thumbFile);
				}
				catch (Exception e)
				{
					error("createThumb(): " + e.getMessage());
					bSuccess = false;
				}
			}
			else
			{
				error("createThumb(): Unable to write to " + strDesFile);
				bSuccess = false;
			}
		}

		return bSuccess;
	}

	private void waitForImage(Image image)
	{
		MediaTracker tracker = new MediaTracker(new Component(){});
		try
		{
			tracker.addImage(image,0);
			// Waits at most 2000 ms; after that the image is used in whatever state it has
			// reached.
			tracker.waitForID(0, 2000);
			tracker.removeImage(image, 0);
		}
		catch (InterruptedException e)
		{
			error("waitForImage(): " + e.getMessage());
		}
	}


	private BufferedImage toBufferedImage(Image source)
	{
		if (source == null)
			return null;

		if (source instanceof BufferedImage)
		{
			return (BufferedImage) source;
		}

		int width = source.getWidth(null);
		int height = source.getHeight(null);
		if (width > 0 && height > 0)
		{
			// Create an RGB buffered image of the same size
			BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

			// Copy image to buffered image
			Graphics graphics = result.createGraphics();

			// Paint the image onto the buffered image
			graphics.drawImage(source, 0, 0, null);

			graphics.dispose();

			return result;
		}

		error("toBufferedImage(): Wrong image size.");

		return null;
	}


	private void error(String msg)
	{
		System.out.println("ERROR: Thumbnail."+msg);
	}
}
