// Stand-in for the GeTui push-server SDK's GZipUtil: gzips what src holds into dst.
package com.gexin.rp.sdk.base.uitls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

	public static void compress(ByteArrayOutputStream src, ByteArrayOutputStream dst) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(dst);
		src.writeTo(gzip);
		gzip.finish();
	}
}
