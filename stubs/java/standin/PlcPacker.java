/*
 * Makes the stand-in module's PLC files: each <name>.plc.xml of the source folder is copied to
 * <name>.plc with every <binary_content file="..."/> replaced by the content a PLC file carries,
 * the base64 text of a zip whose only entry is that file (an xcr or an image of the folder).
 *
 *   java standin.PlcPacker stubs/module/src stubs/module/Devices
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlcPacker {

	private static final Pattern CONTENT = Pattern.compile("<binary_content file=\"([^\"]+)\"\\s*/>");

	public static void main(String[] args) throws IOException {
		File source = new File(args[0]);
		for (File plc : source.listFiles((folder, name) -> name.endsWith(".plc.xml"))) {
			String text = new String(Files.readAllBytes(plc.toPath()), StandardCharsets.UTF_8);
			Matcher matcher = CONTENT.matcher(text);
			StringBuffer packed = new StringBuffer();
			while (matcher.find()) {
				String encoded = Base64.getMimeEncoder().encodeToString(zip(new File(source, matcher.group(1))));
				matcher.appendReplacement(packed, "<binary_content>" + encoded + "</binary_content>");
			}
			matcher.appendTail(packed);
			File out = new File(args[1], plc.getName().replace(".plc.xml", ".plc"));
			Files.write(out.toPath(), packed.toString().getBytes(StandardCharsets.UTF_8));
			System.out.println("made " + out);
		}
	}

	private static byte[] zip(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
		}
		return bytes.toByteArray();
	}
}
