/*
 * Holds the constant paths shared by classes that implement this interface. These are a local
 * folder and a web base, and, for each of 20 S tracks and 10 Doa tracks, a local file path and a
 * download URL built from the same file name. Implementers such as S1 use the names unqualified:
 * they play from the local path and download into it from the matching URL.
 */
package vivi.shalawatandroid;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers here add
 * nothing. Each value is a compile-time constant that is copied into every class using it, so a
 * change needs those classes recompiled.
 */
public interface PathVariable {
	static final String folderName = "ShalawatNabi";
	static final String defaultFolder = "storage/emulated/0/";
	/**
	 * Both parts end in a slash, giving storage/emulated/0/ShalawatNabi/, so a file name can be
	 * appended directly.
	 */
	static final String defaultPath = defaultFolder+folderName+"/";
	/**
	 * This base also ends in a slash, so each webname is the base followed by the bare file name.
	 */
	static final String defaultWeb = "http://media.downloads.example/mp3/";
	/**
	 * For example, filenameS1 is storage/emulated/0/ShalawatNabi/SIbrahim.mp3; S1 plays from this
	 * path and writes its download to it.
	 */
	static final String filenameS1 =defaultPath+"SIbrahim.mp3";
	static final String filenameS2 =defaultPath+"SNabiMusa.mp3";
	static final String filenameS3 =defaultPath+"SUmmiyah.mp3";
	static final String filenameS4 =defaultPath+"SFatih.mp3";
	static final String filenameS5 =defaultPath+"SAwwalin.mp3";
	static final String filenameS6 =defaultPath+"SFahmiyyah.mp3";
	static final String filenameS7 =defaultPath+"SThibiyyah.mp3";
	static final String filenameS8 =defaultPath+"SNariyah.mp3";
	static final String filenameS9 =defaultPath+"SMunjiyyah.mp3";
	static final String filenameS10 =defaultPath+"SHifdzilQuran.mp3";
	static final String filenameS11 =defaultPath+"SHizbQuran.mp3";
	static final String filenameS12 =defaultPath+"SHajiyah.mp3";
	static final String filenameS13 =defaultPath+"SKamaliyah.mp3";
	static final String filenameS14 =defaultPath+"SDhaqat.mp3";
	static final String filenameS15 =defaultPath+"SIstighotsah.mp3";
	static final String filenameS16 =defaultPath+"SRukyah.mp3";
	static final String filenameS17 =defaultPath+"SKesuksesan.mp3";
	static final String filenameS18 =defaultPath+"SRaufurRahim.mp3";
	static final String filenameS19 =defaultPath+"SAlRidhaiyyah.mp3";
	static final String filenameS20 =defaultPath+"SKesempurnaan.mp3";
	static final String filenameDoa1 =defaultPath+"doajodoh.mp3";
	static final String filenameDoa2 =defaultPath+"doaadil.mp3";
	static final String filenameDoa3 =defaultPath+"doaurusan.mp3";
	static final String filenameDoa4 =defaultPath+"doasapujagad.mp3";
	static final String filenameDoa5 =defaultPath+"doalawan.mp3";
	static final String filenameDoa6 =defaultPath+"doasesat.mp3";
	static final String filenameDoa7 =defaultPath+"doaselamat.mp3";
	static final String filenameDoa8 =defaultPath+"doasiksa.mp3";
	static final String filenameDoa9 =defaultPath+"doarezeki.mp3";
	static final String filenameDoa10 =defaultPath+"doamulia.mp3";
	/**
	 * Each webname ends in the same file name as the filename with the same suffix, e.g. webnameS1
	 * and filenameS1 both end in SIbrahim.mp3, so renaming a track means changing both lines.
	 */
	static final String webnameS1 =defaultWeb+"SIbrahim.mp3";
	static final String webnameS2 =defaultWeb+"SNabiMusa.mp3";
	static final String webnameS3 =defaultWeb+"SUmmiyah.mp3";
	static final String webnameS4 =defaultWeb+"SFatih.mp3";
	static final String webnameS5 =defaultWeb+"SAwwalin.mp3";
	static final String webnameS6 =defaultWeb+"SFahmiyyah.mp3";
	static final String webnameS7 =defaultWeb+"SThibiyyah.mp3";
	static final String webnameS8 =defaultWeb+"SNariyah.mp3";
	static final String webnameS9 =defaultWeb+"SMunjiyyah.mp3";
	static final String webnameS10 =defaultWeb+"SHifdzilQuran.mp3";
	static final String webnameS11 =defaultWeb+"SHizbQuran.mp3";
	static final String webnameS12 =defaultWeb+"SHajiyah.mp3";
	static final String webnameS13 =defaultWeb+"SKamaliyah.mp3";
	static final String webnameS14 =defaultWeb+"SDhaqat.mp3";
	static final String webnameS15 =defaultWeb+"SIstighotsah.mp3";
	static final String webnameS16 =defaultWeb+"SRukyah.mp3";
	static final String webnameS17 =defaultWeb+"SKesuksesan.mp3";
	static final String webnameS18 =defaultWeb+"SRaufurRahim.mp3";
	static final String webnameS19 =defaultWeb+"SAlRidhaiyyah.mp3";
	static final String webnameS20 =defaultWeb+"SKesempurnaan.mp3";
	static final String webnameDoa1 =defaultWeb+"doajodoh.mp3";
	static final String webnameDoa2 =defaultWeb+"doaadil.mp3";
	static final String webnameDoa3 =defaultWeb+"doaurusan.mp3";
	static final String webnameDoa4 =defaultWeb+"doasapujagad.mp3";
	static final String webnameDoa5 =defaultWeb+"doalawan.mp3";
	static final String webnameDoa6 =defaultWeb+"doasesat.mp3";
	static final String webnameDoa7 =defaultWeb+"doaselamat.mp3";
	static final String webnameDoa8 =defaultWeb+"doasiksa.mp3";
	static final String webnameDoa9 =defaultWeb+"doarezeki.mp3";
	static final String webnameDoa10 =defaultWeb+"doamulia.mp3";
}
