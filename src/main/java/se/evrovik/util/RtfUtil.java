package se.evrovik.util;

public class RtfUtil
{
	// Keeps only the plain text at group level 1, skipping control words
	public String toText(String strRtf)
	{
		String value = strRtf;

		// Text not starting with "{\rtf" is returned unchanged.
		if (strRtf == null) return null;

		StringBuffer sb = new StringBuffer (strRtf.length() / 2);

		if (strRtf.startsWith ("{\\rtf"))
		{
			int l = strRtf.length();
			int lev = 0;
			boolean inCtrl = false;
			for (int i = 0; i < l; i++)
			{
				char c = strRtf.charAt (i);
				switch (c)
				{
					case '{':
						lev++;
						break;
					case '}':
						lev--;
						inCtrl = false;
						if (lev < 0) lev = 0;
						break;
					case '\\':
						inCtrl = true;
						break;
					case ' ':
						if (inCtrl)
						{
							inCtrl = false;
							break;
						}

					// A space that ends a control word is dropped. Any other space falls through
					// and is kept as text.
					default:
						if (!inCtrl && lev == 1) sb.append (c);
						break;

				}
			}
			// A text shorter than the two characters dropped is returned as it is
			value = (sb.length() < 2) ? sb.toString() : sb.toString().substring (2);
		}
		return value;
	}

}
