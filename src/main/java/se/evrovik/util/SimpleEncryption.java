package se.evrovik.util;

public class SimpleEncryption
{
	public static String decrypt(String data, String key)
	{

		// Swapping 0 and 255 around the XOR makes crypt its own inverse for the same key.
		String value = crypt(data, key);

		// The last character holds the checksum
		int dataCrc = value.charAt(value.length() - 1);

		value = value.substring(0, value.length() - 1);

		// encrypt stores the checksum as a char, so a negative one is compared in that form
		int computedCrc = (char) crc(value);

		if (computedCrc != dataCrc)
			value = null;

		return value;
	}

	public static String encrypt(String data,
			String key)
	{
		data = data + (char) crc(data);
		data = crypt(data, key);

		return data;
	}

	static int crc(String data)
	{
		long crc = 0;
		byte[] bytes = data.getBytes();
		for (int i = 0; i < bytes.length; i++)
		{
			crc += bytes[i];
		}

		// The bytes are signed and in the platform charset, so the sum and the result can be
		// negative. For example, "AB" gives 65 + 66 = 131.
		return (int) (crc % 255);
	}

	static String crypt(String data, String key)
	{
		StringBuilder sb = new StringBuilder(data.length());

		int dl = data.length();
		// An empty key makes i % kl throw for non-empty data.
		int kl = key.length();

		for (int i = 0; i < dl; i++)
		{
			int p = i % kl;
			char c1 = data.charAt(i);
			// 0 and 255 are swapped before and after the XOR
			if (c1 == 0)
				c1 = (char) 255;
			else if (c1 == 255)
				c1 = (char) 0;

			char c2 = (char) (c1 ^ key.charAt(p));

			if (c2 == 0)
				c2 = (char) 255;
			else if (c2 == 255)
				c2 = (char) 0;

			sb.append(c2);
		}
		return sb.toString();
	}

}
