package se.evrovik.util;

public class Internet {

	public static boolean isInNetwork(String adress, String networksList) {
		boolean b = false; // adress is not in networksList
		int adr = 0;
		int adr2 = 0;

		// Convert 'adress' to an integer
		String[] tmp = StringUtil.split(adress, '.');
		b = tmp.length == 4;
		if (b) {
			for (int i=0; i<4; i++) {
				// Octets are packed into a signed int. Overflow is harmless because only masked
				// bit patterns are compared.
				adr = adr * 256 + StringUtil.str2int(tmp[i]);
			}
		}

		if (b) {
			String[] networks = networksList.split(",");
			for (String network : networks) {
				int net = 0;
				int mask = 0;
				int m = 32;

				network = network.trim();

				// Define mask
				int p = network.indexOf("/");
				if (p > 0) {
					m = StringUtil.str2int(network.substring(p + 1));
					network = network.substring(0, p);
				}
				if (m < 0 || m > 32) m = 32;
				// For m=24, 2^8-1=255, so the mask is 0xFFFFFF00. For m=0 the cast of 2^32-1
				// yields -1, so the mask is 0 and every address matches.
				mask = ~((int) (long) (Math.pow(2, 32 - m) - 1));

				// Convert network to an integer
				tmp = StringUtil.split(network, '.');
				b = tmp.length == 4;
				if (b) {
					for (int i = 0; i < 4; i++) {
						net = net * 256 + StringUtil.str2int(tmp[i]);
					}
				}

				// Compare to adress
				if (b) {
					adr2 = adr & mask;
					net = net & mask;
					b = adr2 == net;
				}
				if (b) {
					return b; // address is in network
				}
			}
		}

		return b; // address is not in networksList
	}

}
