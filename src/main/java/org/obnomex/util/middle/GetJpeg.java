/*
 * Serves stored image or PDF bytes for an HTTP request. It parses an ID, an image type and a size
 * out of the last segment of the request URI, looks the bytes up in an Images entity through a
 * Hibernate stateless session, and writes the first match to the response. doGet does the parsing
 * and picks the query, the two getImageList overloads build and run the query, and sendBytes picks
 * the content type and writes the body. When the path cannot be parsed, no row matches or any
 * exception is caught in doGet, the built-in errorImage bytes are written instead. The class keeps
 * no per-request fields; its only shared state is static final constants.
 */
package org.obnomex.util.middle;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * Basic JPEG delivery servlet.
 */
public class GetJpeg extends HttpServlet {

	/**
	 * Codes passed to sendBytes to choose the content type; doGet derives one from the URI's
	 * ending and defaults to JPG.
	 */
	protected static final int FILE_EXTENSION_JPG = 1;
	protected static final int FILE_EXTENSION_PDF = 2;
	protected static final int FILE_EXTENSION_GIF = 3;

	/**
	 * Runs the exact lookup with all four criteria bound by position and returns an iterator over
	 * the matching image values. doGet uses this form when a bioNum parameter other than "1" is
	 * given, binding that value as the data format. On a HibernateException the trace is printed
	 * and null is returned, so the caller's hasNext() throws a NullPointerException, which doGet's
	 * catch turns into the error image.
	 */
	protected ListIterator getImageList(String structId, String imageType,
			Integer imageSize,String dataFormat, StatelessSession sess) {
		// queries for a specific image, given the structId, imageType, imageSize
		// and
		// a specific data format
		

		ListIterator images = null;
		try {
			// Positional '?' parameters are bound in order: index 0 is the ID, 1 the type, 2 the
			// size and 3 the format. Reordering the where clause requires renumbering these
			// setters.
			Query q = sess
					.createQuery(
							"select i.image from org.obnomex.derived.Images as i where i.structId = ? and i.imageTypeId = ? and i.imageSize = ? and i.dataFormat = ?")
					.setString(0, structId).setString(1, imageType)
					.setInteger(2, imageSize).setString(3, dataFormat);

			// The whole result is loaded into memory; an empty result gives an iterator whose
			// hasNext() is false, not a null iterator.
			List ims = q.list();
			images = ims.listIterator();
		} catch (HibernateException e) {

			e.printStackTrace();
		}

		return images;
	}

	/**
	 * Same lookup without the format criterion. Rows are sorted by dataFormat ascending, so the
	 * caller, which reads only the first element, gets the row with the lowest format value when
	 * several formats exist for one ID, type and size. Null is returned on a HibernateException,
	 * as in the four-argument form.
	 */
	protected ListIterator getImageList(String structId, String imageType,
			Integer imageSize, StatelessSession sess) {
		// queries for a specific image, given the structId, imageType, imageSize
		// ordered by data_format ascending (result simply takes the first then)




		ListIterator images = null;
		try {

			// No format is bound here, so only three positional parameters (0 to 2) exist.
			Query q = sess
					.createQuery(
							"select i.image from org.obnomex.derived.Images as i where i.structId = ? and i.imageTypeId = ? and i.imageSize = ? order by i.dataFormat")
					.setString(0, structId).setString(1, imageType)
					.setInteger(2, imageSize);

			List ims = q.list();
			images = ims.listIterator();
		} catch (HibernateException e) {

			e.printStackTrace();
		}

		return images;
	}

	/**
	 * Writes theBytes as the whole response body after setting the content type and a
	 * Content-Length equal to the array length; theBytes must not be null. Only FILE_EXTENSION_JPG
	 * and FILE_EXTENSION_GIF are matched explicitly, so any other code, not just
	 * FILE_EXTENSION_PDF, is sent as a PDF. Headers are set before the output stream is written
	 * to, because they can no longer change once the response is committed.
	 */
	public void sendBytes(HttpServletResponse response, byte[] theBytes, int fileExtension)
			throws IOException {
		if (fileExtension == FILE_EXTENSION_JPG) {
			response.setContentType("image/jpeg");
			response.setContentLength(theBytes.length);
			response.getOutputStream().write(theBytes);
		} else if (fileExtension == FILE_EXTENSION_GIF) {
			response.setContentType("image/gif");
			response.setContentLength(theBytes.length);
			response.getOutputStream().write(theBytes);
		} else {
			// a PDF
			response.setContentType("application/pdf");
			// The inline disposition asks the client to show the PDF in place, under a fixed file
			// name whatever URI was requested.
			response.setHeader("Content-Disposition","inline;filename=somepdf.pdf");
			response.setContentLength(theBytes.length);
			response.getOutputStream().write(theBytes);
		}
	}

	/**
	 * Boxed so it can be assigned directly to the Integer imageSize in doGet.
	 */
	protected static final Integer RAM_FILE_SIZE = new Integer(500);
	// size used for 'ra' image requests
	protected static final byte[] errorImage;

	/**
	 * The raw 0-255 values from which errorImage is built, kept as a field alongside the byte
	 * copy.
	 */
	protected static final int errorImageInts[];

	// an error image in bytes
	static {
		// Indices not assigned below keep Java's default of 0, so gaps in the numbering are zero
		// bytes. The array holds 685 values, the last at index 684.
		int imageInts[] = new int[685];
		imageInts[0] = 71;
		imageInts[1] = 73;
		imageInts[2] = 70;
		imageInts[3] = 56;
		imageInts[4] = 57;
		imageInts[5] = 97;
		imageInts[6] = 80;
		imageInts[8] = 80;
		imageInts[10] = 179;
		imageInts[13] = 255;
		imageInts[14] = 255;
		imageInts[15] = 255;
		imageInts[16] = 255;
		imageInts[17] = 204;
		imageInts[18] = 255;
		imageInts[19] = 204;
		imageInts[20] = 255;
		imageInts[21] = 255;
		imageInts[22] = 204;
		imageInts[23] = 204;
		imageInts[24] = 255;
		imageInts[25] = 153;
		imageInts[26] = 255;
		imageInts[27] = 255;
		imageInts[28] = 153;
		imageInts[29] = 204;
		imageInts[30] = 255;
		imageInts[31] = 153;
		imageInts[32] = 153;
		imageInts[33] = 255;
		imageInts[34] = 102;
		imageInts[35] = 204;
		imageInts[36] = 255;
		imageInts[37] = 102;
		imageInts[38] = 153;
		imageInts[39] = 255;
		imageInts[40] = 51;
		imageInts[41] = 204;
		imageInts[42] = 255;
		imageInts[43] = 51;
		imageInts[44] = 153;
		imageInts[45] = 255;
		imageInts[46] = 51;
		imageInts[47] = 102;
		imageInts[48] = 255;
		imageInts[49] = 254;
		imageInts[50] = 1;
		imageInts[51] = 2;
		imageInts[61] = 33;
		imageInts[62] = 249;
		imageInts[63] = 4;
		imageInts[64] = 5;
		imageInts[65] = 20;
		imageInts[67] = 12;
		imageInts[69] = 44;
		imageInts[74] = 80;
		imageInts[76] = 80;
		imageInts[79] = 4;
		imageInts[80] = 255;
		imageInts[81] = 16;
		imageInts[82] = 200;
		imageInts[83] = 73;
		imageInts[84] = 171;
		imageInts[85] = 189;
		imageInts[86] = 56;
		imageInts[87] = 235;
		imageInts[88] = 205;
		imageInts[89] = 187;
		imageInts[90] = 255;
		imageInts[91] = 96;
		imageInts[92] = 40;
		imageInts[93] = 142;
		imageInts[94] = 100;
		imageInts[95] = 105;
		imageInts[96] = 158;
		imageInts[97] = 104;
		imageInts[98] = 170;
		imageInts[99] = 174;
		imageInts[100] = 108;
		imageInts[101] = 235;
		imageInts[102] = 190;
		imageInts[103] = 112;
		imageInts[104] = 44;
		imageInts[105] = 207;
		imageInts[106] = 116;
		imageInts[107] = 109;
		imageInts[108] = 223;
		imageInts[109] = 120;
		imageInts[110] = 174;
		imageInts[111] = 239;
		imageInts[112] = 124;
		imageInts[113] = 239;
		imageInts[114] = 255;
		imageInts[115] = 192;
		imageInts[116] = 160;
		imageInts[117] = 112;
		imageInts[118] = 72;
		imageInts[119] = 44;
		imageInts[120] = 218;
		imageInts[121] = 6;
		imageInts[122] = 2;
		imageInts[123] = 163;
		imageInts[124] = 73;
		imageInts[125] = 160;
		imageInts[126] = 104;
		imageInts[127] = 34;
		imageInts[128] = 148;
		imageInts[129] = 36;
		imageInts[130] = 196;
		imageInts[131] = 65;
		imageInts[132] = 146;
		imageInts[133] = 132;
		imageInts[134] = 138;
		imageInts[135] = 20;
		imageInts[136] = 131;
		imageInts[137] = 202;
		imageInts[138] = 224;
		imageInts[139] = 80;
		imageInts[140] = 144;
		imageInts[141] = 12;
		imageInts[142] = 8;
		imageInts[143] = 219;
		imageInts[144] = 65;
		imageInts[145] = 65;
		imageInts[146] = 128;
		imageInts[147] = 40;
		imageInts[148] = 100;
		imageInts[149] = 1;
		imageInts[150] = 93;
		imageInts[151] = 99;
		imageInts[152] = 65;
		imageInts[153] = 81;
		imageInts[154] = 150;
		imageInts[155] = 20;
		imageInts[156] = 14;
		imageInts[157] = 240;
		imageInts[158] = 231;
		imageInts[159] = 65;
		imageInts[160] = 81;
		imageInts[161] = 168;
		imageInts[162] = 43;
		imageInts[163] = 184;
		imageInts[164] = 107;
		imageInts[165] = 244;
		imageInts[166] = 83;
		imageInts[167] = 41;
		imageInts[168] = 120;
		imageInts[169] = 99;
		imageInts[170] = 15;
		imageInts[171] = 103;
		imageInts[172] = 8;
		imageInts[173] = 4;
		imageInts[174] = 111;
		imageInts[175] = 94;
		imageInts[176] = 10;
		imageInts[177] = 19;
		imageInts[178] = 8;
		imageInts[179] = 125;
		imageInts[180] = 105;
		imageInts[181] = 86;
		imageInts[182] = 107;
		imageInts[183] = 136;
		imageInts[184] = 18;
		imageInts[185] = 120;
		imageInts[186] = 6;
		imageInts[187] = 94;
		imageInts[188] = 9;
		imageInts[189] = 19;
		imageInts[190] = 126;
		imageInts[191] = 80;
		imageInts[192] = 99;
		imageInts[193] = 142;
		imageInts[194] = 111;
		imageInts[195] = 105;
		imageInts[196] = 10;
		imageInts[197] = 125;
		imageInts[198] = 83;
		imageInts[200] = 3;
		imageInts[201] = 134;
		imageInts[202] = 84;
		imageInts[203] = 116;
		imageInts[204] = 85;
		imageInts[205] = 2;
		imageInts[206] = 103;
		imageInts[207] = 65;
		imageInts[208] = 115;
		imageInts[209] = 8;
		imageInts[210] = 108;
		imageInts[211] = 157;
		imageInts[212] = 115;
		imageInts[213] = 116;
		imageInts[215] = 82;
		imageInts[216] = 110;
		imageInts[217] = 159;
		imageInts[218] = 18;
		imageInts[219] = 171;
		imageInts[221] = 2;
		imageInts[222] = 11;
		imageInts[223] = 69;
		imageInts[224] = 163;
		imageInts[225] = 85;
		imageInts[226] = 110;
		imageInts[227] = 162;
		imageInts[228] = 1;
		imageInts[229] = 19;
		imageInts[230] = 183;
		imageInts[231] = 76;
		imageInts[232] = 19;
		imageInts[233] = 91;
		imageInts[234] = 86;
		imageInts[235] = 32;
		imageInts[236] = 121;
		imageInts[237] = 142;
		imageInts[238] = 164;
		imageInts[239] = 192;
		imageInts[240] = 28;
		imageInts[241] = 72;
		imageInts[242] = 190;
		imageInts[243] = 183;
		imageInts[244] = 197;
		imageInts[245] = 202;
		imageInts[246] = 147;
		imageInts[247] = 203;
		imageInts[248] = 33;
		imageInts[249] = 189;
		imageInts[250] = 20;
		imageInts[251] = 141;
		imageInts[252] = 24;
		imageInts[253] = 92;
		imageInts[254] = 86;
		imageInts[255] = 191;
		imageInts[256] = 207;
		imageInts[257] = 205;
		imageInts[258] = 27;
		imageInts[259] = 107;
		imageInts[260] = 3;
		imageInts[261] = 3;
		imageInts[262] = 136;
		imageInts[263] = 138;
		imageInts[264] = 2;
		imageInts[265] = 186;
		imageInts[266] = 163;
		imageInts[267] = 138;
		imageInts[268] = 84;
		imageInts[269] = 223;
		imageInts[270] = 72;
		imageInts[271] = 89;
		imageInts[272] = 95;
		imageInts[273] = 84;
		imageInts[274] = 98;
		imageInts[275] = 188;
		imageInts[276] = 228;
		imageInts[277] = 147;
		imageInts[278] = 199;
		imageInts[279] = 45;
		imageInts[280] = 167;
		imageInts[281] = 116;
		imageInts[282] = 108;
		imageInts[283] = 77;
		imageInts[284] = 73;
		imageInts[285] = 154;
		imageInts[286] = 219;
		imageInts[287] = 108;
		imageInts[288] = 225;
		imageInts[289] = 109;
		imageInts[290] = 78;
		imageInts[291] = 116;
		imageInts[292] = 238;
		imageInts[293] = 122;
		imageInts[294] = 115;
		imageInts[295] = 89;
		imageInts[296] = 100;
		imageInts[297] = 119;
		imageInts[298] = 154;
		imageInts[300] = 216;
		imageInts[301] = 36;
		imageInts[302] = 136;
		imageInts[303] = 182;
		imageInts[304] = 130;
		imageInts[305] = 16;
		imageInts[306] = 153;
		imageInts[307] = 36;
		imageInts[308] = 7;
		imageInts[309] = 158;
		imageInts[310] = 32;
		imageInts[311] = 106;
		imageInts[312] = 37;
		imageInts[313] = 139;
		imageInts[314] = 194;
		imageInts[315] = 52;
		imageInts[316] = 128;
		imageInts[317] = 194;
		imageInts[318] = 24;
		imageInts[319] = 34;
		imageInts[320] = 49;
		imageInts[321] = 4;
		imageInts[322] = 48;
		imageInts[323] = 32;
		imageInts[324] = 171;
		imageInts[325] = 41;
		imageInts[326] = 158;
		imageInts[327] = 194;
		imageInts[328] = 165;
		imageInts[329] = 240;
		imageInts[330] = 36;
		imageInts[331] = 235;
		imageInts[332] = 83;
		imageInts[333] = 129;
		imageInts[334] = 39;
		imageInts[335] = 243;
		imageInts[336] = 255;
		imageInts[337] = 154;
		imageInts[338] = 112;
		imageInts[339] = 58;
		imageInts[340] = 212;
		imageInts[341] = 229;
		imageInts[342] = 211;
		imageInts[343] = 47;
		imageInts[345] = 92;
		imageInts[346] = 60;
		imageInts[347] = 157;
		imageInts[348] = 2;
		imageInts[349] = 180;
		imageInts[350] = 199;
		imageInts[351] = 162;
		imageInts[352] = 187;
		imageInts[353] = 83;
		imageInts[354] = 26;
		imageInts[355] = 81;
		imageInts[356] = 16;
		imageInts[357] = 226;
		imageInts[358] = 136;
		imageInts[359] = 102;
		imageInts[360] = 74;
		imageInts[361] = 155;
		imageInts[362] = 78;
		imageInts[363] = 12;
		imageInts[364] = 47;
		imageInts[365] = 89;
		imageInts[366] = 236;
		imageInts[367] = 228;
		imageInts[368] = 113;
		imageInts[369] = 78;
		imageInts[370] = 18;
		imageInts[371] = 142;
		imageInts[372] = 175;
		imageInts[373] = 40;
		imageInts[374] = 38;
		imageInts[375] = 107;
		imageInts[376] = 225;
		imageInts[377] = 9;
		imageInts[378] = 144;
		imageInts[379] = 71;
		imageInts[380] = 144;
		imageInts[381] = 155;
		imageInts[382] = 48;
		imageInts[383] = 65;
		imageInts[384] = 43;
		imageInts[385] = 153;
		imageInts[386] = 228;
		imageInts[387] = 163;
		imageInts[388] = 4;
		imageInts[389] = 41;
		imageInts[390] = 101;
		imageInts[391] = 76;
		imageInts[392] = 161;
		imageInts[393] = 132;
		imageInts[394] = 26;
		imageInts[395] = 242;
		imageInts[396] = 205;
		imageInts[397] = 77;
		imageInts[398] = 22;
		imageInts[399] = 111;
		imageInts[400] = 196;
		imageInts[401] = 120;
		imageInts[402] = 33;
		imageInts[403] = 128;
		imageInts[404] = 166;
		imageInts[405] = 83;
		imageInts[406] = 214;
		imageInts[407] = 10;
		imageInts[408] = 150;
		imageInts[409] = 210;
		imageInts[410] = 244;
		imageInts[411] = 241;
		imageInts[412] = 210;
		imageInts[413] = 20;
		imageInts[414] = 80;
		imageInts[415] = 154;
		imageInts[416] = 58;
		imageInts[417] = 52;
		imageInts[418] = 201;
		imageInts[419] = 212;
		imageInts[420] = 185;
		imageInts[421] = 102;
		imageInts[422] = 161;
		imageInts[423] = 206;
		imageInts[424] = 155;
		imageInts[425] = 145;
		imageInts[426] = 108;
		imageInts[427] = 49;
		imageInts[428] = 124;
		imageInts[429] = 156;
		imageInts[430] = 22;
		imageInts[431] = 215;
		imageInts[432] = 202;
		imageInts[433] = 208;
		imageInts[434] = 93;
		imageInts[435] = 186;
		imageInts[436] = 62;
		imageInts[437] = 140;
		imageInts[438] = 90;
		imageInts[439] = 194;
		imageInts[440] = 226;
		imageInts[441] = 21;
		imageInts[442] = 88;
		imageInts[443] = 184;
		imageInts[444] = 216;
		imageInts[445] = 154;
		imageInts[446] = 152;
		imageInts[447] = 184;
		imageInts[448] = 138;
		imageInts[449] = 194;
		imageInts[450] = 144;
		imageInts[451] = 86;
		imageInts[452] = 10;
		imageInts[453] = 132;
		imageInts[454] = 60;
		imageInts[455] = 96;
		imageInts[456] = 57;
		imageInts[457] = 65;
		imageInts[458] = 87;
		imageInts[459] = 3;
		imageInts[460] = 47;
		imageInts[461] = 11;
		imageInts[462] = 183;
		imageInts[463] = 12;
		imageInts[464] = 125;
		imageInts[465] = 76;
		imageInts[466] = 230;
		imageInts[467] = 116;
		imageInts[468] = 232;
		imageInts[469] = 93;
		imageInts[470] = 107;
		imageInts[471] = 13;
		imageInts[472] = 55;
		imageInts[473] = 88;
		imageInts[474] = 54;
		imageInts[475] = 16;
		imageInts[476] = 115;
		imageInts[477] = 151;
		imageInts[478] = 187;
		imageInts[479] = 146;
		imageInts[480] = 108;
		imageInts[481] = 178;
		imageInts[482] = 124;
		imageInts[483] = 108;
		imageInts[484] = 98;
		imageInts[485] = 233;
		imageInts[486] = 105;
		imageInts[487] = 19;
		imageInts[488] = 82;
		imageInts[489] = 107;
		imageInts[490] = 214;
		imageInts[491] = 120;
		imageInts[492] = 116;
		imageInts[493] = 2;
		imageInts[494] = 150;
		imageInts[495] = 244;
		imageInts[496] = 232;
		imageInts[497] = 70;
		imageInts[498] = 71;
		imageInts[499] = 167;
		imageInts[500] = 158;
		imageInts[501] = 150;
		imageInts[502] = 101;
		imageInts[503] = 42;
		imageInts[504] = 65;
		imageInts[505] = 231;
		imageInts[506] = 167;
		imageInts[507] = 103;
		imageInts[508] = 119;
		imageInts[509] = 25;
		imageInts[510] = 6;
		imageInts[511] = 24;
		imageInts[512] = 171;
		imageInts[513] = 38;
		imageInts[514] = 101;
		imageInts[515] = 128;
		imageInts[516] = 41;
		imageInts[517] = 63;
		imageInts[518] = 221;
		imageInts[519] = 161;
		imageInts[520] = 208;
		imageInts[521] = 203;
		imageInts[522] = 19;
		imageInts[523] = 194;
		imageInts[524] = 146;
		imageInts[525] = 145;
		imageInts[526] = 46;
		imageInts[527] = 162;
		imageInts[528] = 145;
		imageInts[529] = 188;
		imageInts[530] = 135;
		imageInts[531] = 48;
		imageInts[532] = 113;
		imageInts[533] = 191;
		imageInts[534] = 203;
		imageInts[535] = 5;
		imageInts[536] = 39;
		imageInts[537] = 190;
		imageInts[538] = 234;
		imageInts[539] = 20;
		imageInts[540] = 49;
		imageInts[541] = 167;
		imageInts[542] = 109;
		imageInts[543] = 170;
		imageInts[544] = 72;
		imageInts[545] = 87;
		imageInts[546] = 144;
		imageInts[547] = 60;
		imageInts[548] = 146;
		imageInts[549] = 162;
		imageInts[550] = 27;
		imageInts[551] = 57;
		imageInts[552] = 153;
		imageInts[553] = 2;
		imageInts[554] = 86;
		imageInts[555] = 105;
		imageInts[556] = 108;
		imageInts[557] = 193;
		imageInts[558] = 175;
		imageInts[559] = 20;
		imageInts[560] = 111;
		imageInts[561] = 204;
		imageInts[562] = 113;
		imageInts[563] = 79;
		imageInts[564] = 2;
		imageInts[565] = 92;
		imageInts[566] = 157;
		imageInts[567] = 204;
		imageInts[568] = 180;
		imageInts[569] = 187;
		imageInts[570] = 22;
		imageInts[571] = 219;
		imageInts[572] = 35;
		imageInts[573] = 50;
		imageInts[574] = 41;
		imageInts[575] = 233;
		imageInts[576] = 166;
		imageInts[577] = 80;
		imageInts[578] = 157;
		imageInts[579] = 210;
		imageInts[580] = 16;
		imageInts[581] = 136;
		imageInts[582] = 193;
		imageInts[583] = 180;
		imageInts[584] = 133;
		imageInts[585] = 251;
		imageInts[586] = 83;
		imageInts[587] = 174;
		imageInts[588] = 174;
		imageInts[589] = 176;
		imageInts[590] = 179;
		imageInts[591] = 220;
		imageInts[592] = 90;
		imageInts[593] = 40;
		imageInts[594] = 88;
		imageInts[595] = 48;
		imageInts[596] = 65;
		imageInts[597] = 78;
		imageInts[598] = 56;
		imageInts[599] = 7;
		imageInts[600] = 5;
		imageInts[601] = 100;
		imageInts[602] = 198;
		imageInts[603] = 61;
		imageInts[604] = 70;
		imageInts[605] = 41;
		imageInts[606] = 20;
		imageInts[607] = 222;
		imageInts[608] = 71;
		imageInts[609] = 99;
		imageInts[610] = 44;
		imageInts[611] = 208;
		imageInts[612] = 197;
		imageInts[613] = 90;
		imageInts[614] = 22;
		imageInts[615] = 36;
		imageInts[616] = 52;
		imageInts[617] = 207;
		imageInts[618] = 28;
		imageInts[619] = 51;
		imageInts[620] = 113;
		imageInts[621] = 2;
		imageInts[622] = 8;
		imageInts[623] = 52;
		imageInts[624] = 21;
		imageInts[625] = 161;
		imageInts[626] = 49;
		imageInts[627] = 90;
		imageInts[628] = 26;
		imageInts[629] = 3;
		imageInts[630] = 12;
		imageInts[631] = 212;
		imageInts[632] = 225;
		imageInts[633] = 83;
		imageInts[634] = 84;
		imageInts[635] = 192;
		imageInts[636] = 52;
		imageInts[637] = 65;
		imageInts[638] = 61;
		imageInts[639] = 83;
		imageInts[640] = 108;
		imageInts[641] = 136;
		imageInts[642] = 82;
		imageInts[643] = 22;
		imageInts[644] = 166;
		imageInts[645] = 108;
		imageInts[646] = 72;
		imageInts[647] = 97;
		imageInts[648] = 93;
		imageInts[649] = 48;
		imageInts[650] = 198;
		imageInts[651] = 40;
		imageInts[652] = 227;
		imageInts[653] = 140;
		imageInts[654] = 52;
		imageInts[655] = 214;
		imageInts[656] = 104;
		imageInts[657] = 227;
		imageInts[658] = 141;
		imageInts[659] = 56;
		imageInts[660] = 230;
		imageInts[661] = 168;
		imageInts[662] = 227;
		imageInts[663] = 142;
		imageInts[664] = 60;
		imageInts[665] = 246;
		imageInts[666] = 232;
		imageInts[667] = 227;
		imageInts[668] = 143;
		imageInts[669] = 64;
		imageInts[670] = 6;
		imageInts[671] = 41;
		imageInts[672] = 228;
		imageInts[673] = 144;
		imageInts[674] = 68;
		imageInts[675] = 22;
		imageInts[676] = 105;
		imageInts[677] = 228;
		imageInts[678] = 145;
		imageInts[679] = 72;
		imageInts[680] = 222;
		imageInts[681] = 16;
		imageInts[682] = 1;
		imageInts[684] = 59;
		errorImageInts = imageInts;
		// The byte array has the same length as the int array, so each value has a slot.
		errorImage = new byte[errorImageInts.length];

		for (int i = 0; i < errorImageInts.length; i++) {
			// The narrowing cast keeps the low eight bits, so values above 127 become negative
			// bytes with the same bit pattern; for example, 255 becomes -1 and 204 becomes -52.
			// The bytes written to the response are therefore the original 0-255 values.
			errorImage[i] = (byte) errorImageInts[i];
		}

	}

	/**
	 * doGet Method queried the database for a specific image requested by the
	 * imagepath. Imagepath is expected in the form: xxxx_aa_b_nn
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Set only after sendBytes returns for a database hit; if it is still false at the end,
		// the error image is written.
		boolean bytesSent = false;
		Object[] parmVals = new Object[3];
		String aUri = request.getRequestURI();

		// a typical URI looks like
		// /pdbimages/1atp_asym_r_500.gif
		//
		// a typical URI for ligand looks like
		// /pdbimages/963_ligand_m_60.gif
		// so it applies to 3 character IDs as well as four character ligands
		int start = aUri.lastIndexOf('/');
		// This is the first '_' in the whole URI, not only in the last segment. With the check
		// below, a path whose only underscores come before the last '/' counts as malformed.
		int end = aUri.indexOf('_');

		// Requires a '/' and an '_', with the underscore after the last slash; otherwise the error
		// image is sent. For "/pdbimages/1atp_asym_r_500.gif", start is 10 and end is 15.
		if (start >= 0 && end >= 0 && (end >= start)) {

			// a file extension to reflect the dataformat (GIF|JPEG|PDF)
			int fileExtension = FILE_EXTENSION_JPG;
			// Only the ending counts, ignoring case; anything other than pdf or gif, including jpg
			// or no extension, is treated as JPG.
			if (aUri.toLowerCase().endsWith("pdf"))
				fileExtension = FILE_EXTENSION_PDF;
			else
			if (aUri.toLowerCase().endsWith("gif"))
				fileExtension = FILE_EXTENSION_GIF;


			// Takes the text between the last '/' and the first '_' and upper-cases it, so "1atp"
			// becomes "1ATP" in the example.
			String structId = aUri.substring(start + 1, end).toUpperCase();
			// Drops the last four characters, assuming a dot and a three-letter extension. The
			// example gives "asym_r_500", which is characters 16 to 25 of a 30-character URI.
			String imageName = aUri.substring(end + 1, aUri.length() - 4)
					.toLowerCase();

			// the image type is built from the first two characters of
			// "imageName" plus the character after its first '_';
			// the size follows the last '_'
			start = imageName.indexOf('_');
			end = imageName.lastIndexOf('_');
			// In the example, start is 4 and end is 6, giving "as" + "r" = "asr" and size 500. The
			// ligand URI "/pdbimages/963_ligand_m_60.gif" gives "lim" and 60 before the type is
			// replaced below. A name shorter than two characters throws
			// StringIndexOutOfBoundsException, and a non-numeric size after the last '_' throws
			// NumberFormatException. These lines run outside the try below, so such exceptions
			// propagate out of doGet.
			String imageType = imageName.substring(0, 2)
					+ imageName.charAt(start + 1);
			Integer imageSize = new Integer(imageName.substring(end + 1));

			// Bio number parameter
			String bioNum = request.getParameter("bioNum");

			// getBest query
			String getBestParm = request.getParameter("getBest");
			boolean getBest = false;

			// Any value other than "false", ignoring case, turns the fallback on; a missing
			// parameter leaves it off.
			if (getBestParm != null && !getBestParm.equalsIgnoreCase("false")) {
				getBest = true;
			}

			// 'ra' images are stored as type 'ram' with a fixed size
			if (imageType.toLowerCase().startsWith("ra")) {
				// Overrides both the parsed type and the size, so every "ra..." request looks up
				// type "ram" at size 500 whatever size the URI named.
				imageType = "ram";
				imageSize = RAM_FILE_SIZE;
			}

			// IDs shorter than four characters are ligands
			if (structId.length() < 4) {
				// Checked after the 'ra' rule, so a short ID always ends up with type "lig" and
				// keeps the size already chosen, which is 500 when the 'ra' rule applied.
				imageType = "lig";
			}

			ListIterator images = null;
			StatelessSession sess = null;
			try {

				parmVals[0] = structId;
				parmVals[1] = imageType;
				parmVals[2] = imageSize;

				// The session is opened inside the try, so a failure to obtain it also ends in the
				// error image; sess may then still be null when it is passed to
				// HandleHibernateException.
				sess = HibernateUtils.getStatelessSession();

				// A missing bioNum, or "1" in any case, selects the lookup ordered by format; any
				// other value is bound as the dataFormat criterion.
				if (bioNum != null && !bioNum.equalsIgnoreCase("1")) {
					images = getImageList(structId, imageType, imageSize,bioNum,
							sess);
				} else {
					images = getImageList(structId, imageType, imageSize,sess);
				}

				// delivers the result
				if (images.hasNext()) {
					// Only the first matching row is sent. The cast expects byte arrays; any other
					// value throws ClassCastException, and the catch below applies.
					sendBytes(response, (byte[]) images.next(),fileExtension);
					bytesSent = true;
				} else {
					// no bytes sent yet, fall back to 'asr' images
					if (getBest && imageType.startsWith("b")) {
						// Retried only when getBest is on and the type starts with "b". The same
						// ID and size are queried as type "asr" without a format; if this also
						// finds nothing, bytesSent stays false.
						imageType = "asr";
						images = getImageList(structId, imageType, imageSize,sess);
						if (images.hasNext()) {
							sendBytes(response, (byte[]) images.next(),fileExtension);
							bytesSent = true;
						}
					}
				}

				// make sure the hibernate session is closed
				sess.close();
			} catch (Exception anyException) {
				// Reached for any exception in the block, including a null iterator from
				// getImageList or an IOException from sendBytes. The close() call above is skipped
				// on this path, and the session is passed here instead.
				HibernateUtils.HandleHibernateException(sess, anyException);
				System.err.println("GetJpeg problem for URL: " + aUri + "\n\n"
						+ anyException.getMessage());
			}

			// Covers an empty result, a fallback that found nothing, and any caught exception; the
			// error image is always labelled as JPG, whatever extension was requested.
			if (!bytesSent) {
				System.out.println("No Image - Emptyset from query, for URL: "
						+ aUri + " --> Loading ErrorImage ");
				sendBytes(response, errorImage,FILE_EXTENSION_JPG);
			}
		} else {
			System.out.println("Malformed Imagepath: " + aUri
					+ " --> Loading ErrorImage ");
			// Gives the same output as an empty result, without opening a database session.
			sendBytes(response, errorImage,FILE_EXTENSION_JPG);
		}
	}

	/**
	 * POST requests are handled exactly like GET: only the URI and the request parameters are
	 * read.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
