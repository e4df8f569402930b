/*
 * Defines 475 int constants, one per bundled data file, as public static final fields of a nested
 * holder class, so other code can name each file by a fixed number that needs no work at run time.
 * There are no methods, no instance state and no call order to respect: reading a field is the
 * only operation. The values form one unbroken run from 0x7f080014 to 0x7f0801ee, handed out in
 * the character order of the field names, so a name's place in that sorted list fixes its number.
 * Each initializer is a constant expression, so classes that read these fields compile the numbers
 * into their own code and see an edit here only once they are recompiled themselves.
 */
package net.dalmeza.android.resources;

/*
    Raw resource ids of the bundled time zone data files.
 */
public final class TimezoneIds {

	/**
	 * Being static, this nested class is reached as TimezoneIds.RawIds.name with no TimezoneIds
	 * instance. Being final, it cannot be subclassed. Every field is a compile-time constant, so
	 * any of them can serve as a case label in a switch. No two fields share a value, so all 475
	 * can sit in one switch without a duplicate-label compile error, and a value maps back to
	 * exactly one name.
	 */
	public final static class RawIds {
		/**
		 * First entry of the run: 0x7f080014 is 2131230740 in decimal. Every field shares the
		 * upper half 0x7f08, and only the low 16 bits change. The value of any field is 0x7f080014
		 * plus its zero-based position in this list, and the Africa block runs from 0x14 to 0x49,
		 * 54 fields in all. For example, africa_cairo is at position 13, and 0x14 + 13 = 0x21,
		 * which gives 0x7f080021.
		 */
		public final static int joda_time_android_tzdata_africa_abidjan = 0x7f080014;
		
		public final static int joda_time_android_tzdata_africa_accra = 0x7f080015;
		
		public final static int joda_time_android_tzdata_africa_addis_ababa = 0x7f080016;
		
		public final static int joda_time_android_tzdata_africa_algiers = 0x7f080017;
		
		public final static int joda_time_android_tzdata_africa_asmara = 0x7f080018;
		
		/**
		 * This name differs from the one above only in its fifth letter. Because 'a' sorts before
		 * 'e', the two fields get 0x18 and 0x19. They are separate entries with separate ids, so
		 * code that matches names must compare the whole string and not treat near-identical
		 * spellings as one entry.
		 */
		public final static int joda_time_android_tzdata_africa_asmera = 0x7f080019;
		
		public final static int joda_time_android_tzdata_africa_bamako = 0x7f08001a;
		
		public final static int joda_time_android_tzdata_africa_bangui = 0x7f08001b;
		
		public final static int joda_time_android_tzdata_africa_banjul = 0x7f08001c;
		
		public final static int joda_time_android_tzdata_africa_bissau = 0x7f08001d;
		
		public final static int joda_time_android_tzdata_africa_blantyre = 0x7f08001e;
		
		public final static int joda_time_android_tzdata_africa_brazzaville = 0x7f08001f;
		
		public final static int joda_time_android_tzdata_africa_bujumbura = 0x7f080020;
		
		public final static int joda_time_android_tzdata_africa_cairo = 0x7f080021;
		
		public final static int joda_time_android_tzdata_africa_casablanca = 0x7f080022;
		
		public final static int joda_time_android_tzdata_africa_ceuta = 0x7f080023;
		
		public final static int joda_time_android_tzdata_africa_conakry = 0x7f080024;
		
		public final static int joda_time_android_tzdata_africa_dakar = 0x7f080025;
		
		public final static int joda_time_android_tzdata_africa_dar_es_salaam = 0x7f080026;
		
		public final static int joda_time_android_tzdata_africa_djibouti = 0x7f080027;
		
		public final static int joda_time_android_tzdata_africa_douala = 0x7f080028;
		
		public final static int joda_time_android_tzdata_africa_el_aaiun = 0x7f080029;
		
		public final static int joda_time_android_tzdata_africa_freetown = 0x7f08002a;
		
		public final static int joda_time_android_tzdata_africa_gaborone = 0x7f08002b;
		
		public final static int joda_time_android_tzdata_africa_harare = 0x7f08002c;
		
		/**
		 * Worked check of the position rule in the middle of the block: johannesburg is at
		 * position 25, and 0x14 + 25 = 20 + 25 = 45 = 0x2d, which matches the low byte 0x2d.
		 */
		public final static int joda_time_android_tzdata_africa_johannesburg = 0x7f08002d;
		
		public final static int joda_time_android_tzdata_africa_juba = 0x7f08002e;
		
		public final static int joda_time_android_tzdata_africa_kampala = 0x7f08002f;
		
		public final static int joda_time_android_tzdata_africa_khartoum = 0x7f080030;
		
		public final static int joda_time_android_tzdata_africa_kigali = 0x7f080031;
		
		public final static int joda_time_android_tzdata_africa_kinshasa = 0x7f080032;
		
		public final static int joda_time_android_tzdata_africa_lagos = 0x7f080033;
		
		public final static int joda_time_android_tzdata_africa_libreville = 0x7f080034;
		
		public final static int joda_time_android_tzdata_africa_lome = 0x7f080035;
		
		public final static int joda_time_android_tzdata_africa_luanda = 0x7f080036;
		
		public final static int joda_time_android_tzdata_africa_lubumbashi = 0x7f080037;
		
		public final static int joda_time_android_tzdata_africa_lusaka = 0x7f080038;
		
		public final static int joda_time_android_tzdata_africa_malabo = 0x7f080039;
		
		public final static int joda_time_android_tzdata_africa_maputo = 0x7f08003a;
		
		public final static int joda_time_android_tzdata_africa_maseru = 0x7f08003b;
		
		public final static int joda_time_android_tzdata_africa_mbabane = 0x7f08003c;
		
		public final static int joda_time_android_tzdata_africa_mogadishu = 0x7f08003d;
		
		public final static int joda_time_android_tzdata_africa_monrovia = 0x7f08003e;
		
		public final static int joda_time_android_tzdata_africa_nairobi = 0x7f08003f;
		
		public final static int joda_time_android_tzdata_africa_ndjamena = 0x7f080040;
		
		public final static int joda_time_android_tzdata_africa_niamey = 0x7f080041;
		
		public final static int joda_time_android_tzdata_africa_nouakchott = 0x7f080042;
		
		public final static int joda_time_android_tzdata_africa_ouagadougou = 0x7f080043;
		
		public final static int joda_time_android_tzdata_africa_porto_novo = 0x7f080044;
		
		public final static int joda_time_android_tzdata_africa_sao_tome = 0x7f080045;
		
		public final static int joda_time_android_tzdata_africa_timbuktu = 0x7f080046;
		
		public final static int joda_time_android_tzdata_africa_tripoli = 0x7f080047;
		
		public final static int joda_time_android_tzdata_africa_tunis = 0x7f080048;
		
		public final static int joda_time_android_tzdata_africa_windhoek = 0x7f080049;
		
		/**
		 * The America block is the largest: 151 fields from 0x4a to 0xe0. It follows
		 * africa_windhoek directly at 0x49, with no gap between blocks.
		 */
		public final static int joda_time_android_tzdata_america_adak = 0x7f08004a;
		
		public final static int joda_time_android_tzdata_america_anchorage = 0x7f08004b;
		
		public final static int joda_time_android_tzdata_america_anguilla = 0x7f08004c;
		
		public final static int joda_time_android_tzdata_america_antigua = 0x7f08004d;
		
		public final static int joda_time_android_tzdata_america_araguaina = 0x7f08004e;
		
		/**
		 * The 13 argentina fields (0x4f to 0x5b) fall between araguaina and aruba, because "arg"
		 * sorts before "aru". Names with an extra segment are sorted as one flat string rather
		 * than as a separate level, so sub-groups sit inside their parent block and do not come
		 * after it.
		 */
		public final static int joda_time_android_tzdata_america_argentina_buenos_aires = 0x7f08004f;
		
		public final static int joda_time_android_tzdata_america_argentina_catamarca = 0x7f080050;
		
		public final static int joda_time_android_tzdata_america_argentina_comodrivadavia = 0x7f080051;
		
		public final static int joda_time_android_tzdata_america_argentina_cordoba = 0x7f080052;
		
		public final static int joda_time_android_tzdata_america_argentina_jujuy = 0x7f080053;
		
		public final static int joda_time_android_tzdata_america_argentina_la_rioja = 0x7f080054;
		
		public final static int joda_time_android_tzdata_america_argentina_mendoza = 0x7f080055;
		
		public final static int joda_time_android_tzdata_america_argentina_rio_gallegos = 0x7f080056;
		
		public final static int joda_time_android_tzdata_america_argentina_salta = 0x7f080057;
		
		public final static int joda_time_android_tzdata_america_argentina_san_juan = 0x7f080058;
		
		public final static int joda_time_android_tzdata_america_argentina_san_luis = 0x7f080059;
		
		public final static int joda_time_android_tzdata_america_argentina_tucuman = 0x7f08005a;
		
		public final static int joda_time_android_tzdata_america_argentina_ushuaia = 0x7f08005b;
		
		public final static int joda_time_android_tzdata_america_aruba = 0x7f08005c;
		
		public final static int joda_time_android_tzdata_america_asuncion = 0x7f08005d;
		
		public final static int joda_time_android_tzdata_america_atikokan = 0x7f08005e;
		
		public final static int joda_time_android_tzdata_america_bahia = 0x7f08005f;
		
		/**
		 * A name that extends a shorter name sorts right after it, because the shorter string is a
		 * prefix and so sorts first. That puts bahia at 0x5f and bahia_banderas at 0x60.
		 */
		public final static int joda_time_android_tzdata_america_bahia_banderas = 0x7f080060;
		
		public final static int joda_time_android_tzdata_america_barbados = 0x7f080061;
		
		public final static int joda_time_android_tzdata_america_belem = 0x7f080062;
		
		public final static int joda_time_android_tzdata_america_belize = 0x7f080063;
		
		public final static int joda_time_android_tzdata_america_blanc_sablon = 0x7f080064;
		
		public final static int joda_time_android_tzdata_america_boa_vista = 0x7f080065;
		
		public final static int joda_time_android_tzdata_america_bogota = 0x7f080066;
		
		public final static int joda_time_android_tzdata_america_boise = 0x7f080067;
		
		public final static int joda_time_android_tzdata_america_cambridge_bay = 0x7f080068;
		
		public final static int joda_time_android_tzdata_america_campo_grande = 0x7f080069;
		
		public final static int joda_time_android_tzdata_america_cancun = 0x7f08006a;
		
		public final static int joda_time_android_tzdata_america_caracas = 0x7f08006b;
		
		public final static int joda_time_android_tzdata_america_cayenne = 0x7f08006c;
		
		public final static int joda_time_android_tzdata_america_cayman = 0x7f08006d;
		
		public final static int joda_time_android_tzdata_america_chicago = 0x7f08006e;
		
		public final static int joda_time_android_tzdata_america_chihuahua = 0x7f08006f;
		
		public final static int joda_time_android_tzdata_america_coral_harbour = 0x7f080070;
		
		public final static int joda_time_android_tzdata_america_costa_rica = 0x7f080071;
		
		public final static int joda_time_android_tzdata_america_creston = 0x7f080072;
		
		public final static int joda_time_android_tzdata_america_cuiaba = 0x7f080073;
		
		public final static int joda_time_android_tzdata_america_curacao = 0x7f080074;
		
		public final static int joda_time_android_tzdata_america_danmarkshavn = 0x7f080075;
		
		public final static int joda_time_android_tzdata_america_dawson = 0x7f080076;
		
		/**
		 * The same prefix rule puts dawson at 0x76 and dawson_creek next at 0x77.
		 */
		public final static int joda_time_android_tzdata_america_dawson_creek = 0x7f080077;
		
		public final static int joda_time_android_tzdata_america_denver = 0x7f080078;
		
		public final static int joda_time_android_tzdata_america_detroit = 0x7f080079;
		
		public final static int joda_time_android_tzdata_america_dominica = 0x7f08007a;
		
		public final static int joda_time_android_tzdata_america_edmonton = 0x7f08007b;
		
		public final static int joda_time_android_tzdata_america_eirunepe = 0x7f08007c;
		
		public final static int joda_time_android_tzdata_america_el_salvador = 0x7f08007d;
		
		public final static int joda_time_android_tzdata_america_ensenada = 0x7f08007e;
		
		public final static int joda_time_android_tzdata_america_fortaleza = 0x7f08007f;
		
		public final static int joda_time_android_tzdata_america_glace_bay = 0x7f080080;
		
		public final static int joda_time_android_tzdata_america_godthab = 0x7f080081;
		
		public final static int joda_time_android_tzdata_america_goose_bay = 0x7f080082;
		
		public final static int joda_time_android_tzdata_america_grand_turk = 0x7f080083;
		
		public final static int joda_time_android_tzdata_america_grenada = 0x7f080084;
		
		public final static int joda_time_android_tzdata_america_guadeloupe = 0x7f080085;
		
		public final static int joda_time_android_tzdata_america_guatemala = 0x7f080086;
		
		public final static int joda_time_android_tzdata_america_guayaquil = 0x7f080087;
		
		public final static int joda_time_android_tzdata_america_guyana = 0x7f080088;
		
		public final static int joda_time_android_tzdata_america_halifax = 0x7f080089;
		
		public final static int joda_time_android_tzdata_america_havana = 0x7f08008a;
		
		public final static int joda_time_android_tzdata_america_hermosillo = 0x7f08008b;
		
		/**
		 * The eight indiana fields, 0x8c to 0x93, come before inuvik because "ind" sorts before
		 * "inu". Inside the group, the order is again by letters after the shared prefix, from
		 * indianapolis through winamac.
		 */
		public final static int joda_time_android_tzdata_america_indiana_indianapolis = 0x7f08008c;
		
		public final static int joda_time_android_tzdata_america_indiana_knox = 0x7f08008d;
		
		public final static int joda_time_android_tzdata_america_indiana_marengo = 0x7f08008e;
		
		public final static int joda_time_android_tzdata_america_indiana_petersburg = 0x7f08008f;
		
		public final static int joda_time_android_tzdata_america_indiana_tell_city = 0x7f080090;
		
		public final static int joda_time_android_tzdata_america_indiana_vevay = 0x7f080091;
		
		public final static int joda_time_android_tzdata_america_indiana_vincennes = 0x7f080092;
		
		public final static int joda_time_android_tzdata_america_indiana_winamac = 0x7f080093;
		
		public final static int joda_time_android_tzdata_america_inuvik = 0x7f080094;
		
		public final static int joda_time_android_tzdata_america_iqaluit = 0x7f080095;
		
		public final static int joda_time_android_tzdata_america_jamaica = 0x7f080096;
		
		public final static int joda_time_android_tzdata_america_juneau = 0x7f080097;
		
		/**
		 * These two kentucky fields, 0x98 and 0x99, are the whole sub-group, placed by "ke"
		 * against the neighbouring "ju" and "kr".
		 */
		public final static int joda_time_android_tzdata_america_kentucky_louisville = 0x7f080098;
		
		public final static int joda_time_android_tzdata_america_kentucky_monticello = 0x7f080099;
		
		public final static int joda_time_android_tzdata_america_kralendijk = 0x7f08009a;
		
		public final static int joda_time_android_tzdata_america_la_paz = 0x7f08009b;
		
		public final static int joda_time_android_tzdata_america_lima = 0x7f08009c;
		
		/**
		 * Worked example: los_angeles sits at position 137, and 0x14 + 137 = 20 + 137 = 157 =
		 * 0x9d, which gives 0x7f08009d.
		 */
		public final static int joda_time_android_tzdata_america_los_angeles = 0x7f08009d;
		
		public final static int joda_time_android_tzdata_america_lower_princes = 0x7f08009e;
		
		public final static int joda_time_android_tzdata_america_maceio = 0x7f08009f;
		
		public final static int joda_time_android_tzdata_america_managua = 0x7f0800a0;
		
		public final static int joda_time_android_tzdata_america_manaus = 0x7f0800a1;
		
		public final static int joda_time_android_tzdata_america_marigot = 0x7f0800a2;
		
		public final static int joda_time_android_tzdata_america_martinique = 0x7f0800a3;
		
		public final static int joda_time_android_tzdata_america_matamoros = 0x7f0800a4;
		
		public final static int joda_time_android_tzdata_america_mazatlan = 0x7f0800a5;
		
		public final static int joda_time_android_tzdata_america_menominee = 0x7f0800a6;
		
		public final static int joda_time_android_tzdata_america_merida = 0x7f0800a7;
		
		public final static int joda_time_android_tzdata_america_metlakatla = 0x7f0800a8;
		
		public final static int joda_time_android_tzdata_america_mexico_city = 0x7f0800a9;
		
		public final static int joda_time_android_tzdata_america_miquelon = 0x7f0800aa;
		
		public final static int joda_time_android_tzdata_america_moncton = 0x7f0800ab;
		
		public final static int joda_time_android_tzdata_america_monterrey = 0x7f0800ac;
		
		public final static int joda_time_android_tzdata_america_montevideo = 0x7f0800ad;
		
		public final static int joda_time_android_tzdata_america_montreal = 0x7f0800ae;
		
		public final static int joda_time_android_tzdata_america_montserrat = 0x7f0800af;
		
		public final static int joda_time_android_tzdata_america_nassau = 0x7f0800b0;
		
		public final static int joda_time_android_tzdata_america_new_york = 0x7f0800b1;
		
		public final static int joda_time_android_tzdata_america_nipigon = 0x7f0800b2;
		
		public final static int joda_time_android_tzdata_america_nome = 0x7f0800b3;
		
		public final static int joda_time_android_tzdata_america_noronha = 0x7f0800b4;
		
		/**
		 * The three north_dakota fields, 0xb5 to 0xb7, follow noronha because "noro" sorts before
		 * "nort". Within them, beulah, center and new_salem are in letter order.
		 */
		public final static int joda_time_android_tzdata_america_north_dakota_beulah = 0x7f0800b5;
		
		public final static int joda_time_android_tzdata_america_north_dakota_center = 0x7f0800b6;
		
		public final static int joda_time_android_tzdata_america_north_dakota_new_salem = 0x7f0800b7;
		
		public final static int joda_time_android_tzdata_america_ojinaga = 0x7f0800b8;
		
		public final static int joda_time_android_tzdata_america_panama = 0x7f0800b9;
		
		public final static int joda_time_android_tzdata_america_pangnirtung = 0x7f0800ba;
		
		public final static int joda_time_android_tzdata_america_paramaribo = 0x7f0800bb;
		
		public final static int joda_time_android_tzdata_america_phoenix = 0x7f0800bc;
		
		public final static int joda_time_android_tzdata_america_port_au_prince = 0x7f0800bd;
		
		public final static int joda_time_android_tzdata_america_port_of_spain = 0x7f0800be;
		
		public final static int joda_time_android_tzdata_america_porto_velho = 0x7f0800bf;
		
		public final static int joda_time_android_tzdata_america_puerto_rico = 0x7f0800c0;
		
		public final static int joda_time_android_tzdata_america_rainy_river = 0x7f0800c1;
		
		public final static int joda_time_android_tzdata_america_rankin_inlet = 0x7f0800c2;
		
		public final static int joda_time_android_tzdata_america_recife = 0x7f0800c3;
		
		public final static int joda_time_android_tzdata_america_regina = 0x7f0800c4;
		
		public final static int joda_time_android_tzdata_america_resolute = 0x7f0800c5;
		
		public final static int joda_time_android_tzdata_america_rio_branco = 0x7f0800c6;
		
		public final static int joda_time_android_tzdata_america_rosario = 0x7f0800c7;
		
		/**
		 * santa_isabel (0xc8) comes before santarem (0xc9) because '_' is 0x5F and 'r' is 0x72. A
		 * name whose words are joined by an underscore sorts ahead of a longer single word that
		 * starts the same way.
		 */
		public final static int joda_time_android_tzdata_america_santa_isabel = 0x7f0800c8;
		
		public final static int joda_time_android_tzdata_america_santarem = 0x7f0800c9;
		
		public final static int joda_time_android_tzdata_america_santiago = 0x7f0800ca;
		
		public final static int joda_time_android_tzdata_america_santo_domingo = 0x7f0800cb;
		
		public final static int joda_time_android_tzdata_america_sao_paulo = 0x7f0800cc;
		
		public final static int joda_time_android_tzdata_america_scoresbysund = 0x7f0800cd;
		
		public final static int joda_time_android_tzdata_america_sitka = 0x7f0800ce;
		
		/**
		 * The six st_ fields, 0xcf to 0xd4, come after sitka because "si" sorts before "st". They
		 * do not sit next to the other names that start with s-a.
		 */
		public final static int joda_time_android_tzdata_america_st_barthelemy = 0x7f0800cf;
		
		public final static int joda_time_android_tzdata_america_st_johns = 0x7f0800d0;
		
		public final static int joda_time_android_tzdata_america_st_kitts = 0x7f0800d1;
		
		public final static int joda_time_android_tzdata_america_st_lucia = 0x7f0800d2;
		
		public final static int joda_time_android_tzdata_america_st_thomas = 0x7f0800d3;
		
		public final static int joda_time_android_tzdata_america_st_vincent = 0x7f0800d4;
		
		public final static int joda_time_android_tzdata_america_swift_current = 0x7f0800d5;
		
		public final static int joda_time_android_tzdata_america_tegucigalpa = 0x7f0800d6;
		
		public final static int joda_time_android_tzdata_america_thule = 0x7f0800d7;
		
		public final static int joda_time_android_tzdata_america_thunder_bay = 0x7f0800d8;
		
		public final static int joda_time_android_tzdata_america_tijuana = 0x7f0800d9;
		
		public final static int joda_time_android_tzdata_america_toronto = 0x7f0800da;
		
		public final static int joda_time_android_tzdata_america_tortola = 0x7f0800db;
		
		public final static int joda_time_android_tzdata_america_vancouver = 0x7f0800dc;
		
		public final static int joda_time_android_tzdata_america_whitehorse = 0x7f0800dd;
		
		public final static int joda_time_android_tzdata_america_winnipeg = 0x7f0800de;
		
		public final static int joda_time_android_tzdata_america_yakutat = 0x7f0800df;
		
		public final static int joda_time_android_tzdata_america_yellowknife = 0x7f0800e0;
		
		/**
		 * The Antarctica block holds 12 fields, 0xe1 to 0xec, and follows america_yellowknife at
		 * 0xe0.
		 */
		public final static int joda_time_android_tzdata_antarctica_casey = 0x7f0800e1;
		
		public final static int joda_time_android_tzdata_antarctica_davis = 0x7f0800e2;
		
		public final static int joda_time_android_tzdata_antarctica_dumontdurville = 0x7f0800e3;
		
		public final static int joda_time_android_tzdata_antarctica_macquarie = 0x7f0800e4;
		
		public final static int joda_time_android_tzdata_antarctica_mawson = 0x7f0800e5;
		
		public final static int joda_time_android_tzdata_antarctica_mcmurdo = 0x7f0800e6;
		
		public final static int joda_time_android_tzdata_antarctica_palmer = 0x7f0800e7;
		
		public final static int joda_time_android_tzdata_antarctica_rothera = 0x7f0800e8;
		
		public final static int joda_time_android_tzdata_antarctica_south_pole = 0x7f0800e9;
		
		public final static int joda_time_android_tzdata_antarctica_syowa = 0x7f0800ea;
		
		public final static int joda_time_android_tzdata_antarctica_troll = 0x7f0800eb;
		
		public final static int joda_time_android_tzdata_antarctica_vostok = 0x7f0800ec;
		
		/**
		 * The Asia block holds 85 fields, 0xed to 0x141. Partway through, the low byte passes
		 * 0xff, and the carry moves into the next byte. Ids are therefore not limited to one byte,
		 * and code that keeps only the low byte would map several fields onto the same number.
		 */
		public final static int joda_time_android_tzdata_asia_aden = 0x7f0800ed;
		
		public final static int joda_time_android_tzdata_asia_almaty = 0x7f0800ee;
		
		public final static int joda_time_android_tzdata_asia_amman = 0x7f0800ef;
		
		public final static int joda_time_android_tzdata_asia_anadyr = 0x7f0800f0;
		
		public final static int joda_time_android_tzdata_asia_aqtau = 0x7f0800f1;
		
		public final static int joda_time_android_tzdata_asia_aqtobe = 0x7f0800f2;
		
		public final static int joda_time_android_tzdata_asia_ashgabat = 0x7f0800f3;
		
		public final static int joda_time_android_tzdata_asia_baghdad = 0x7f0800f4;
		
		public final static int joda_time_android_tzdata_asia_bahrain = 0x7f0800f5;
		
		public final static int joda_time_android_tzdata_asia_baku = 0x7f0800f6;
		
		public final static int joda_time_android_tzdata_asia_bangkok = 0x7f0800f7;
		
		public final static int joda_time_android_tzdata_asia_beirut = 0x7f0800f8;
		
		public final static int joda_time_android_tzdata_asia_bishkek = 0x7f0800f9;
		
		public final static int joda_time_android_tzdata_asia_brunei = 0x7f0800fa;
		
		public final static int joda_time_android_tzdata_asia_chita = 0x7f0800fb;
		
		public final static int joda_time_android_tzdata_asia_choibalsan = 0x7f0800fc;
		
		public final static int joda_time_android_tzdata_asia_chongqing = 0x7f0800fd;
		
		/**
		 * chongqing (0xfd) and chungking (0xfe) are two separate fields that differ at their third
		 * letter, and 'o' sorts before 'u'.
		 */
		public final static int joda_time_android_tzdata_asia_chungking = 0x7f0800fe;
		
		public final static int joda_time_android_tzdata_asia_colombo = 0x7f0800ff;
		
		/**
		 * Here the run crosses a byte boundary: damascus is at position 236, and 0x14 + 236 = 256
		 * = 0x100, which gives 0x7f080100 straight after 0x7f0800ff.
		 */
		public final static int joda_time_android_tzdata_asia_damascus = 0x7f080100;
		
		public final static int joda_time_android_tzdata_asia_dhaka = 0x7f080101;
		
		public final static int joda_time_android_tzdata_asia_dili = 0x7f080102;
		
		public final static int joda_time_android_tzdata_asia_dubai = 0x7f080103;
		
		public final static int joda_time_android_tzdata_asia_dushanbe = 0x7f080104;
		
		public final static int joda_time_android_tzdata_asia_gaza = 0x7f080105;
		
		public final static int joda_time_android_tzdata_asia_hanoi = 0x7f080106;
		
		public final static int joda_time_android_tzdata_asia_harbin = 0x7f080107;
		
		public final static int joda_time_android_tzdata_asia_hebron = 0x7f080108;
		
		public final static int joda_time_android_tzdata_asia_ho_chi_minh = 0x7f080109;
		
		public final static int joda_time_android_tzdata_asia_hong_kong = 0x7f08010a;
		
		public final static int joda_time_android_tzdata_asia_hovd = 0x7f08010b;
		
		public final static int joda_time_android_tzdata_asia_irkutsk = 0x7f08010c;
		
		/**
		 * asia_istanbul (0x10d) has a twin, europe_istanbul (0x18d), further down. The last
		 * segment alone does not identify a field, and the two values differ by exactly 0x80
		 * positions in the list.
		 */
		public final static int joda_time_android_tzdata_asia_istanbul = 0x7f08010d;
		
		public final static int joda_time_android_tzdata_asia_jakarta = 0x7f08010e;
		
		public final static int joda_time_android_tzdata_asia_jayapura = 0x7f08010f;
		
		public final static int joda_time_android_tzdata_asia_jerusalem = 0x7f080110;
		
		public final static int joda_time_android_tzdata_asia_kabul = 0x7f080111;
		
		public final static int joda_time_android_tzdata_asia_kamchatka = 0x7f080112;
		
		public final static int joda_time_android_tzdata_asia_karachi = 0x7f080113;
		
		public final static int joda_time_android_tzdata_asia_kashgar = 0x7f080114;
		
		public final static int joda_time_android_tzdata_asia_kathmandu = 0x7f080115;
		
		public final static int joda_time_android_tzdata_asia_khandyga = 0x7f080116;
		
		public final static int joda_time_android_tzdata_asia_kolkata = 0x7f080117;
		
		public final static int joda_time_android_tzdata_asia_krasnoyarsk = 0x7f080118;
		
		public final static int joda_time_android_tzdata_asia_kuala_lumpur = 0x7f080119;
		
		public final static int joda_time_android_tzdata_asia_kuching = 0x7f08011a;
		
		public final static int joda_time_android_tzdata_asia_kuwait = 0x7f08011b;
		
		public final static int joda_time_android_tzdata_asia_macau = 0x7f08011c;
		
		public final static int joda_time_android_tzdata_asia_magadan = 0x7f08011d;
		
		public final static int joda_time_android_tzdata_asia_makassar = 0x7f08011e;
		
		public final static int joda_time_android_tzdata_asia_manila = 0x7f08011f;
		
		public final static int joda_time_android_tzdata_asia_muscat = 0x7f080120;
		
		/**
		 * asia_nicosia (0x121) likewise has a separate europe_nicosia (0x19b). Any lookup needs
		 * the full name, region prefix included.
		 */
		public final static int joda_time_android_tzdata_asia_nicosia = 0x7f080121;
		
		public final static int joda_time_android_tzdata_asia_novokuznetsk = 0x7f080122;
		
		public final static int joda_time_android_tzdata_asia_novosibirsk = 0x7f080123;
		
		public final static int joda_time_android_tzdata_asia_omsk = 0x7f080124;
		
		public final static int joda_time_android_tzdata_asia_oral = 0x7f080125;
		
		public final static int joda_time_android_tzdata_asia_phnom_penh = 0x7f080126;
		
		public final static int joda_time_android_tzdata_asia_pontianak = 0x7f080127;
		
		public final static int joda_time_android_tzdata_asia_pyongyang = 0x7f080128;
		
		public final static int joda_time_android_tzdata_asia_qatar = 0x7f080129;
		
		public final static int joda_time_android_tzdata_asia_qyzylorda = 0x7f08012a;
		
		public final static int joda_time_android_tzdata_asia_rangoon = 0x7f08012b;
		
		public final static int joda_time_android_tzdata_asia_riyadh = 0x7f08012c;
		
		public final static int joda_time_android_tzdata_asia_sakhalin = 0x7f08012d;
		
		public final static int joda_time_android_tzdata_asia_samarkand = 0x7f08012e;
		
		public final static int joda_time_android_tzdata_asia_seoul = 0x7f08012f;
		
		public final static int joda_time_android_tzdata_asia_shanghai = 0x7f080130;
		
		public final static int joda_time_android_tzdata_asia_singapore = 0x7f080131;
		
		public final static int joda_time_android_tzdata_asia_srednekolymsk = 0x7f080132;
		
		public final static int joda_time_android_tzdata_asia_taipei = 0x7f080133;
		
		public final static int joda_time_android_tzdata_asia_tashkent = 0x7f080134;
		
		public final static int joda_time_android_tzdata_asia_tbilisi = 0x7f080135;
		
		public final static int joda_time_android_tzdata_asia_tehran = 0x7f080136;
		
		public final static int joda_time_android_tzdata_asia_tel_aviv = 0x7f080137;
		
		public final static int joda_time_android_tzdata_asia_thimphu = 0x7f080138;
		
		public final static int joda_time_android_tzdata_asia_tokyo = 0x7f080139;
		
		public final static int joda_time_android_tzdata_asia_ulaanbaatar = 0x7f08013a;
		
		/**
		 * Worked example near the end of the block: urumqi is at position 295, and 0x14 + 295 =
		 * 315 = 0x13b.
		 */
		public final static int joda_time_android_tzdata_asia_urumqi = 0x7f08013b;
		
		public final static int joda_time_android_tzdata_asia_ust_nera = 0x7f08013c;
		
		public final static int joda_time_android_tzdata_asia_vientiane = 0x7f08013d;
		
		public final static int joda_time_android_tzdata_asia_vladivostok = 0x7f08013e;
		
		public final static int joda_time_android_tzdata_asia_yakutsk = 0x7f08013f;
		
		public final static int joda_time_android_tzdata_asia_yekaterinburg = 0x7f080140;
		
		public final static int joda_time_android_tzdata_asia_yerevan = 0x7f080141;
		
		/**
		 * The Atlantic block holds 11 fields, 0x142 to 0x14c. "asia" sorts before "atlantic"
		 * because 's' sorts before 't'.
		 */
		public final static int joda_time_android_tzdata_atlantic_azores = 0x7f080142;
		
		public final static int joda_time_android_tzdata_atlantic_bermuda = 0x7f080143;
		
		public final static int joda_time_android_tzdata_atlantic_canary = 0x7f080144;
		
		public final static int joda_time_android_tzdata_atlantic_cape_verde = 0x7f080145;
		
		public final static int joda_time_android_tzdata_atlantic_faroe = 0x7f080146;
		
		public final static int joda_time_android_tzdata_atlantic_jan_mayen = 0x7f080147;
		
		public final static int joda_time_android_tzdata_atlantic_madeira = 0x7f080148;
		
		public final static int joda_time_android_tzdata_atlantic_reykjavik = 0x7f080149;
		
		public final static int joda_time_android_tzdata_atlantic_south_georgia = 0x7f08014a;
		
		public final static int joda_time_android_tzdata_atlantic_st_helena = 0x7f08014b;
		
		public final static int joda_time_android_tzdata_atlantic_stanley = 0x7f08014c;
		
		/**
		 * The Australia block holds 12 fields, 0x14d to 0x158. It is the last block whose names
		 * start with a region word before the prefix-free names begin.
		 */
		public final static int joda_time_android_tzdata_australia_adelaide = 0x7f08014d;
		
		public final static int joda_time_android_tzdata_australia_brisbane = 0x7f08014e;
		
		public final static int joda_time_android_tzdata_australia_broken_hill = 0x7f08014f;
		
		public final static int joda_time_android_tzdata_australia_currie = 0x7f080150;
		
		public final static int joda_time_android_tzdata_australia_darwin = 0x7f080151;
		
		public final static int joda_time_android_tzdata_australia_eucla = 0x7f080152;
		
		public final static int joda_time_android_tzdata_australia_hobart = 0x7f080153;
		
		public final static int joda_time_android_tzdata_australia_lindeman = 0x7f080154;
		
		public final static int joda_time_android_tzdata_australia_lord_howe = 0x7f080155;
		
		public final static int joda_time_android_tzdata_australia_melbourne = 0x7f080156;
		
		public final static int joda_time_android_tzdata_australia_perth = 0x7f080157;
		
		public final static int joda_time_android_tzdata_australia_sydney = 0x7f080158;
		
		/**
		 * Names without a region prefix sort among the region names by their own letters:
		 * "australia" < "cet" < "cst6cdt" < "eet" < "est" < "est5edt" < "etc". These five fields,
		 * 0x159 to 0x15d, therefore fall here and not at the end of the list.
		 */
		public final static int joda_time_android_tzdata_cet = 0x7f080159;
		
		public final static int joda_time_android_tzdata_cst6cdt = 0x7f08015a;
		
		public final static int joda_time_android_tzdata_eet = 0x7f08015b;
		
		public final static int joda_time_android_tzdata_est = 0x7f08015c;
		
		/**
		 * est5edt follows est because est is its prefix, so 0x15c is followed by 0x15d.
		 */
		public final static int joda_time_android_tzdata_est5edt = 0x7f08015d;
		
		/**
		 * The etc block holds 29 fields, 0x15e to 0x17a: this bare etc_gmt, 14 fields with an
		 * underscore and a number, 12 fields with "plus" and a number, and the two at the end.
		 * etc_gmt comes first because it is a prefix of all the others.
		 */
		public final static int joda_time_android_tzdata_etc_gmt = 0x7f08015e;
		
		public final static int joda_time_android_tzdata_etc_gmt_1 = 0x7f08015f;
		
		/**
		 * Numbers are compared as characters, not as values. '1' sorts before '2', so _10 to _14
		 * follow _1 directly: _1 is 0x15f, _10 is 0x160, _14 is 0x164, and _2 comes only after
		 * them at 0x165. Code that steps through the values expecting numeric order gets 1, 10,
		 * 11, 12, 13, 14, 2 up to 9.
		 */
		public final static int joda_time_android_tzdata_etc_gmt_10 = 0x7f080160;
		
		public final static int joda_time_android_tzdata_etc_gmt_11 = 0x7f080161;
		
		public final static int joda_time_android_tzdata_etc_gmt_12 = 0x7f080162;
		
		public final static int joda_time_android_tzdata_etc_gmt_13 = 0x7f080163;
		
		public final static int joda_time_android_tzdata_etc_gmt_14 = 0x7f080164;
		
		public final static int joda_time_android_tzdata_etc_gmt_2 = 0x7f080165;
		
		public final static int joda_time_android_tzdata_etc_gmt_3 = 0x7f080166;
		
		public final static int joda_time_android_tzdata_etc_gmt_4 = 0x7f080167;
		
		public final static int joda_time_android_tzdata_etc_gmt_5 = 0x7f080168;
		
		public final static int joda_time_android_tzdata_etc_gmt_6 = 0x7f080169;
		
		public final static int joda_time_android_tzdata_etc_gmt_7 = 0x7f08016a;
		
		public final static int joda_time_android_tzdata_etc_gmt_8 = 0x7f08016b;
		
		public final static int joda_time_android_tzdata_etc_gmt_9 = 0x7f08016c;
		
		/**
		 * The plus series, 0x16d to 0x178, comes after every underscore entry because '_' (0x5F)
		 * sorts before 'p' (0x70). Its numbers follow the same character order, 1, 10, 11, 12,
		 * then 2 to 9. It has 12 fields, stopping at 12, while the underscore series has 14.
		 */
		public final static int joda_time_android_tzdata_etc_gmtplus1 = 0x7f08016d;
		
		public final static int joda_time_android_tzdata_etc_gmtplus10 = 0x7f08016e;
		
		public final static int joda_time_android_tzdata_etc_gmtplus11 = 0x7f08016f;
		
		public final static int joda_time_android_tzdata_etc_gmtplus12 = 0x7f080170;
		
		public final static int joda_time_android_tzdata_etc_gmtplus2 = 0x7f080171;
		
		public final static int joda_time_android_tzdata_etc_gmtplus3 = 0x7f080172;
		
		public final static int joda_time_android_tzdata_etc_gmtplus4 = 0x7f080173;
		
		public final static int joda_time_android_tzdata_etc_gmtplus5 = 0x7f080174;
		
		public final static int joda_time_android_tzdata_etc_gmtplus6 = 0x7f080175;
		
		public final static int joda_time_android_tzdata_etc_gmtplus7 = 0x7f080176;
		
		public final static int joda_time_android_tzdata_etc_gmtplus8 = 0x7f080177;
		
		public final static int joda_time_android_tzdata_etc_gmtplus9 = 0x7f080178;
		
		/**
		 * etc_uct (0x179) and etc_utc (0x17a) are distinct fields that differ only by two swapped
		 * letters, and "uc" sorts before "ut".
		 */
		public final static int joda_time_android_tzdata_etc_uct = 0x7f080179;
		
		public final static int joda_time_android_tzdata_etc_utc = 0x7f08017a;
		
		/**
		 * The Europe block holds 59 fields, 0x17b to 0x1b5. It follows the etc block because "etc"
		 * sorts before "eur", at the third letter.
		 */
		public final static int joda_time_android_tzdata_europe_amsterdam = 0x7f08017b;
		
		public final static int joda_time_android_tzdata_europe_andorra = 0x7f08017c;
		
		public final static int joda_time_android_tzdata_europe_athens = 0x7f08017d;
		
		public final static int joda_time_android_tzdata_europe_belfast = 0x7f08017e;
		
		public final static int joda_time_android_tzdata_europe_belgrade = 0x7f08017f;
		
		public final static int joda_time_android_tzdata_europe_berlin = 0x7f080180;
		
		public final static int joda_time_android_tzdata_europe_bratislava = 0x7f080181;
		
		public final static int joda_time_android_tzdata_europe_brussels = 0x7f080182;
		
		public final static int joda_time_android_tzdata_europe_bucharest = 0x7f080183;
		
		public final static int joda_time_android_tzdata_europe_budapest = 0x7f080184;
		
		public final static int joda_time_android_tzdata_europe_busingen = 0x7f080185;
		
		public final static int joda_time_android_tzdata_europe_chisinau = 0x7f080186;
		
		public final static int joda_time_android_tzdata_europe_copenhagen = 0x7f080187;
		
		public final static int joda_time_android_tzdata_europe_dublin = 0x7f080188;
		
		public final static int joda_time_android_tzdata_europe_gibraltar = 0x7f080189;
		
		public final static int joda_time_android_tzdata_europe_guernsey = 0x7f08018a;
		
		public final static int joda_time_android_tzdata_europe_helsinki = 0x7f08018b;
		
		public final static int joda_time_android_tzdata_europe_isle_of_man = 0x7f08018c;
		
		public final static int joda_time_android_tzdata_europe_istanbul = 0x7f08018d;
		
		public final static int joda_time_android_tzdata_europe_jersey = 0x7f08018e;
		
		public final static int joda_time_android_tzdata_europe_kaliningrad = 0x7f08018f;
		
		public final static int joda_time_android_tzdata_europe_kiev = 0x7f080190;
		
		public final static int joda_time_android_tzdata_europe_lisbon = 0x7f080191;
		
		public final static int joda_time_android_tzdata_europe_ljubljana = 0x7f080192;
		
		/**
		 * Worked example: london is at position 383, and 0x14 + 383 = 20 + 383 = 403 = 0x193,
		 * which gives 0x7f080193.
		 */
		public final static int joda_time_android_tzdata_europe_london = 0x7f080193;
		
		public final static int joda_time_android_tzdata_europe_luxembourg = 0x7f080194;
		
		public final static int joda_time_android_tzdata_europe_madrid = 0x7f080195;
		
		public final static int joda_time_android_tzdata_europe_malta = 0x7f080196;
		
		public final static int joda_time_android_tzdata_europe_mariehamn = 0x7f080197;
		
		public final static int joda_time_android_tzdata_europe_minsk = 0x7f080198;
		
		public final static int joda_time_android_tzdata_europe_monaco = 0x7f080199;
		
		public final static int joda_time_android_tzdata_europe_moscow = 0x7f08019a;
		
		public final static int joda_time_android_tzdata_europe_nicosia = 0x7f08019b;
		
		public final static int joda_time_android_tzdata_europe_oslo = 0x7f08019c;
		
		public final static int joda_time_android_tzdata_europe_paris = 0x7f08019d;
		
		public final static int joda_time_android_tzdata_europe_podgorica = 0x7f08019e;
		
		public final static int joda_time_android_tzdata_europe_prague = 0x7f08019f;
		
		public final static int joda_time_android_tzdata_europe_riga = 0x7f0801a0;
		
		public final static int joda_time_android_tzdata_europe_rome = 0x7f0801a1;
		
		public final static int joda_time_android_tzdata_europe_samara = 0x7f0801a2;
		
		/**
		 * san_marino (0x1a3) comes after samara (0x1a2) because "sam" sorts before "san". The
		 * underscore never comes into play, since the names already differ at the third letter.
		 */
		public final static int joda_time_android_tzdata_europe_san_marino = 0x7f0801a3;
		
		public final static int joda_time_android_tzdata_europe_sarajevo = 0x7f0801a4;
		
		public final static int joda_time_android_tzdata_europe_simferopol = 0x7f0801a5;
		
		public final static int joda_time_android_tzdata_europe_skopje = 0x7f0801a6;
		
		public final static int joda_time_android_tzdata_europe_sofia = 0x7f0801a7;
		
		public final static int joda_time_android_tzdata_europe_stockholm = 0x7f0801a8;
		
		public final static int joda_time_android_tzdata_europe_tallinn = 0x7f0801a9;
		
		public final static int joda_time_android_tzdata_europe_tirane = 0x7f0801aa;
		
		public final static int joda_time_android_tzdata_europe_tiraspol = 0x7f0801ab;
		
		public final static int joda_time_android_tzdata_europe_uzhgorod = 0x7f0801ac;
		
		public final static int joda_time_android_tzdata_europe_vaduz = 0x7f0801ad;
		
		public final static int joda_time_android_tzdata_europe_vatican = 0x7f0801ae;
		
		public final static int joda_time_android_tzdata_europe_vienna = 0x7f0801af;
		
		public final static int joda_time_android_tzdata_europe_vilnius = 0x7f0801b0;
		
		public final static int joda_time_android_tzdata_europe_volgograd = 0x7f0801b1;
		
		public final static int joda_time_android_tzdata_europe_warsaw = 0x7f0801b2;
		
		public final static int joda_time_android_tzdata_europe_zagreb = 0x7f0801b3;
		
		public final static int joda_time_android_tzdata_europe_zaporozhye = 0x7f0801b4;
		
		public final static int joda_time_android_tzdata_europe_zurich = 0x7f0801b5;
		
		/**
		 * This lone field, 0x1b6, sits between europe and indian because 'e' < 'h' < 'i' at the
		 * first letter.
		 */
		public final static int joda_time_android_tzdata_hst = 0x7f0801b6;
		
		/**
		 * The Indian block holds 11 fields, 0x1b7 to 0x1c1.
		 */
		public final static int joda_time_android_tzdata_indian_antananarivo = 0x7f0801b7;
		
		public final static int joda_time_android_tzdata_indian_chagos = 0x7f0801b8;
		
		public final static int joda_time_android_tzdata_indian_christmas = 0x7f0801b9;
		
		public final static int joda_time_android_tzdata_indian_cocos = 0x7f0801ba;
		
		public final static int joda_time_android_tzdata_indian_comoro = 0x7f0801bb;
		
		public final static int joda_time_android_tzdata_indian_kerguelen = 0x7f0801bc;
		
		public final static int joda_time_android_tzdata_indian_mahe = 0x7f0801bd;
		
		public final static int joda_time_android_tzdata_indian_maldives = 0x7f0801be;
		
		public final static int joda_time_android_tzdata_indian_mauritius = 0x7f0801bf;
		
		public final static int joda_time_android_tzdata_indian_mayotte = 0x7f0801c0;
		
		public final static int joda_time_android_tzdata_indian_reunion = 0x7f0801c1;
		
		/**
		 * These three prefix-free fields, 0x1c2 to 0x1c4, fall between indian and pacific by their
		 * first letter 'm'. mst7mdt follows mst through the prefix rule.
		 */
		public final static int joda_time_android_tzdata_met = 0x7f0801c2;
		
		public final static int joda_time_android_tzdata_mst = 0x7f0801c3;
		
		public final static int joda_time_android_tzdata_mst7mdt = 0x7f0801c4;
		
		/**
		 * The Pacific block holds 39 fields, 0x1c5 to 0x1eb. After it come only three prefix-free
		 * names.
		 */
		public final static int joda_time_android_tzdata_pacific_apia = 0x7f0801c5;
		
		public final static int joda_time_android_tzdata_pacific_auckland = 0x7f0801c6;
		
		public final static int joda_time_android_tzdata_pacific_bougainville = 0x7f0801c7;
		
		public final static int joda_time_android_tzdata_pacific_chatham = 0x7f0801c8;
		
		public final static int joda_time_android_tzdata_pacific_chuuk = 0x7f0801c9;
		
		public final static int joda_time_android_tzdata_pacific_easter = 0x7f0801ca;
		
		public final static int joda_time_android_tzdata_pacific_efate = 0x7f0801cb;
		
		public final static int joda_time_android_tzdata_pacific_enderbury = 0x7f0801cc;
		
		public final static int joda_time_android_tzdata_pacific_fakaofo = 0x7f0801cd;
		
		public final static int joda_time_android_tzdata_pacific_fiji = 0x7f0801ce;
		
		public final static int joda_time_android_tzdata_pacific_funafuti = 0x7f0801cf;
		
		public final static int joda_time_android_tzdata_pacific_galapagos = 0x7f0801d0;
		
		public final static int joda_time_android_tzdata_pacific_gambier = 0x7f0801d1;
		
		public final static int joda_time_android_tzdata_pacific_guadalcanal = 0x7f0801d2;
		
		public final static int joda_time_android_tzdata_pacific_guam = 0x7f0801d3;
		
		public final static int joda_time_android_tzdata_pacific_honolulu = 0x7f0801d4;
		
		public final static int joda_time_android_tzdata_pacific_johnston = 0x7f0801d5;
		
		public final static int joda_time_android_tzdata_pacific_kiritimati = 0x7f0801d6;
		
		public final static int joda_time_android_tzdata_pacific_kosrae = 0x7f0801d7;
		
		public final static int joda_time_android_tzdata_pacific_kwajalein = 0x7f0801d8;
		
		public final static int joda_time_android_tzdata_pacific_majuro = 0x7f0801d9;
		
		public final static int joda_time_android_tzdata_pacific_marquesas = 0x7f0801da;
		
		public final static int joda_time_android_tzdata_pacific_midway = 0x7f0801db;
		
		public final static int joda_time_android_tzdata_pacific_nauru = 0x7f0801dc;
		
		public final static int joda_time_android_tzdata_pacific_niue = 0x7f0801dd;
		
		public final static int joda_time_android_tzdata_pacific_norfolk = 0x7f0801de;
		
		public final static int joda_time_android_tzdata_pacific_noumea = 0x7f0801df;
		
		public final static int joda_time_android_tzdata_pacific_pago_pago = 0x7f0801e0;
		
		public final static int joda_time_android_tzdata_pacific_palau = 0x7f0801e1;
		
		public final static int joda_time_android_tzdata_pacific_pitcairn = 0x7f0801e2;
		
		public final static int joda_time_android_tzdata_pacific_pohnpei = 0x7f0801e3;
		
		public final static int joda_time_android_tzdata_pacific_port_moresby = 0x7f0801e4;
		
		public final static int joda_time_android_tzdata_pacific_rarotonga = 0x7f0801e5;
		
		public final static int joda_time_android_tzdata_pacific_saipan = 0x7f0801e6;
		
		public final static int joda_time_android_tzdata_pacific_tahiti = 0x7f0801e7;
		
		public final static int joda_time_android_tzdata_pacific_tarawa = 0x7f0801e8;
		
		public final static int joda_time_android_tzdata_pacific_tongatapu = 0x7f0801e9;
		
		public final static int joda_time_android_tzdata_pacific_wake = 0x7f0801ea;
		
		public final static int joda_time_android_tzdata_pacific_wallis = 0x7f0801eb;
		
		/**
		 * This field (0x1ec) follows the whole Pacific block because "pa" sorts before "ps".
		 */
		public final static int joda_time_android_tzdata_pst8pdt = 0x7f0801ec;
		
		/**
		 * Placed at 0x1ed by its first letter 'w', after every name starting with 'p'.
		 */
		public final static int joda_time_android_tzdata_wet = 0x7f0801ed;
		
		/**
		 * Last and largest value. Its position is 474, so the list holds 475 fields, and
		 * 0x7f0801ee is 2131231214 in decimal. That is below Integer.MAX_VALUE (2147483647), so
		 * the sign bit is clear for every field, and all values are positive and compare as
		 * ordinary ints. It sorts last because 'z' is the highest first letter in the list.
		 */
		public final static int joda_time_android_tzdata_zoneinfomap = 0x7f0801ee;
	}

}
