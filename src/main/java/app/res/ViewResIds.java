/*
 * Gives view ids readable names. Lettered fields in six series hold fixed integer literals; named
 * fields below copy them one to one when the class initializes, and a last group reads the
 * generated R class directly. Each numbered field feeds exactly one named field, so a named
 * field's value changes only by editing the literal it copies. All fields are reassignable
 * statics, set once in declaration order.
 */
package app.res;

public abstract class ViewResIds
{
	/**
	 * Numbers rise with the letter inside a series but leave gaps (viewG ends in 932, viewH in
	 * 934), so no id can be found from its neighbour by adding one.
	 */
	public static int viewA = 2131361926;
	
	/**
	 * Fields are interleaved by letter, not grouped by series: viewA0 and viewA1 sit next to viewA
	 * yet hold far larger values, so declaration order says nothing about numeric order.
	 */
	public static int viewA0 = 2131362230;
	
	public static int viewA1 = 2131362507;
	
	public static int viewB = 2131361927;
	
	public static int viewB0 = 2131362231;
	
	public static int viewB1 = 2131362509;
	
	public static int viewC = 2131361928;
	
	public static int viewC0 = 2131362232;
	
	public static int viewC1 = 2131362511;
	
	public static int viewD = 2131361929;
	
	public static int viewD0 = 2131362233;
	
	public static int viewE = 2131361930;
	
	public static int viewE0 = 2131362265;
	
	public static int viewF = 2131361931;
	
	public static int viewF0 = 2131362279;
	
	public static int viewG = 2131361932;
	
	public static int viewG0 = 2131362280;
	
	public static int viewH = 2131361934;
	
	public static int viewH0 = 2131362281;
	
	public static int viewI = 2131361935;
	
	public static int viewI0 = 2131362282;
	
	public static int viewJ = 2131361937;
	
	public static int viewJ0 = 2131362283;
	
	public static int viewK = 2131361938;
	
	public static int viewK0 = 2131362312;
	
	public static int viewL = 2131361941;
	
	public static int viewL0 = 2131362313;
	
	public static int viewM = 2131361942;
	
	public static int viewM0 = 2131362314;
	
	public static int viewN = 2131361943;
	
	public static int viewN0 = 2131362315;
	
	public static int viewO = 2131361944;
	
	public static int viewO0 = 2131362326;
	
	public static int viewP = 2131361945;
	
	public static int viewP0 = 2131362327;
	
	public static int viewQ = 2131361946;
	
	public static int viewQ0 = 2131362328;
	
	public static int viewR = 2131361947;
	
	public static int viewR0 = 2131362329;
	
	public static int viewS = 2131361949;
	
	public static int viewS0 = 2131362331;
	
	public static int viewT = 2131361960;
	
	public static int viewT0 = 2131362336;
	
	public static int viewU = 2131361977;
	
	public static int viewU0 = 2131362373;
	
	public static int viewV = 2131361997;
	
	public static int viewV0 = 2131362376;
	
	public static int viewW = 2131362011;
	
	public static int viewW0 = 2131362377;
	
	public static int viewX = 2131362033;
	
	public static int viewX0 = 2131362378;
	
	public static int viewY = 2131362087;
	
	public static int viewY0 = 2131362379;
	
	public static int viewZ = 2131362088;
	
	public static int viewZ0 = 2131362380;
	
	/**
	 * The lower-case series starts below the upper-case one (viewLowerA ends in 809, viewA in
	 * 926), so letter case does not track numeric order either.
	 */
	public static int viewLowerA = 2131361809;
	
	public static int viewLowerA0 = 2131362089;
	
	public static int viewLowerA1 = 2131362385;
	
	public static int viewLowerB = 2131361854;
	
	public static int viewLowerB0 = 2131362107;
	
	public static int viewLowerB1 = 2131362386;
	
	public static int viewLowerC = 2131361858;
	
	public static int viewLowerC0 = 2131362132;
	
	public static int viewLowerC1 = 2131362423;
	
	public static int viewLowerD = 2131361860;
	
	public static int viewLowerD0 = 2131362136;
	
	public static int viewLowerD1 = 2131362426;
	
	public static int viewLowerE = 2131361866;
	
	public static int viewLowerE0 = 2131362137;
	
	public static int viewLowerE1 = 2131362441;
	
	public static int viewLowerF = 2131361881;
	
	public static int viewLowerF0 = 2131362138;
	
	public static int viewLowerF1 = 2131362442;
	
	public static int viewLowerG = 2131361897;
	
	public static int viewLowerG0 = 2131362139;
	
	public static int viewLowerG1 = 2131362443;
	
	public static int viewLowerH = 2131361898;
	
	public static int viewLowerH0 = 2131362154;
	
	public static int viewLowerH1 = 2131362444;
	
	public static int viewLowerI = 2131361899;
	
	public static int viewLowerI0 = 2131362155;
	
	public static int viewLowerI1 = 2131362445;
	
	public static int viewLowerJ = 2131361900;
	
	public static int viewLowerJ0 = 2131362163;
	
	public static int viewLowerJ1 = 2131362446;
	
	public static int viewLowerK = 2131361903;
	
	public static int viewLowerK0 = 2131362164;
	
	public static int viewLowerK1 = 2131362447;
	
	public static int viewLowerL = 2131361906;
	
	public static int viewLowerL0 = 2131362172;
	
	public static int viewLowerL1 = 2131362458;
	
	public static int viewLowerM = 2131361908;
	
	public static int viewLowerM0 = 2131362174;
	
	public static int viewLowerM1 = 2131362469;
	
	public static int viewLowerN = 2131361909;
	
	public static int viewLowerN0 = 2131362175;
	
	public static int viewLowerN1 = 2131362470;
	
	public static int viewLowerO = 2131361910;
	
	public static int viewLowerO0 = 2131362176;
	
	public static int viewLowerO1 = 2131362474;
	
	public static int viewLowerP = 2131361911;
	
	public static int viewLowerP0 = 2131362177;
	
	public static int viewLowerP1 = 2131362490;
	
	public static int viewLowerQ = 2131361912;
	
	public static int viewLowerQ0 = 2131362178;
	
	public static int viewLowerQ1 = 2131362491;
	
	public static int viewLowerR = 2131361913;
	
	public static int viewLowerR0 = 2131362180;
	
	public static int viewLowerR1 = 2131362493;
	
	public static int viewLowerS = 2131361915;
	
	public static int viewLowerS0 = 2131362185;
	
	public static int viewLowerS1 = 2131362494;
	
	public static int viewLowerT = 2131361916;
	
	public static int viewLowerT0 = 2131362186;
	
	public static int viewLowerT1 = 2131362495;
	
	public static int viewLowerU = 2131361917;
	
	public static int viewLowerU0 = 2131362187;
	
	public static int viewLowerU1 = 2131362496;
	
	public static int viewLowerV = 2131361919;
	
	public static int viewLowerV0 = 2131362188;
	
	public static int viewLowerV1 = 2131362497;
	
	public static int viewLowerW = 2131361921;
	
	public static int viewLowerW0 = 2131362189;
	
	public static int viewLowerW1 = 2131362498;
	
	public static int viewLowerX = 2131361923;
	
	public static int viewLowerX0 = 2131362190;
	
	public static int viewLowerX1 = 2131362499;
	
	public static int viewLowerY = 2131361924;
	
	public static int viewLowerY0 = 2131362191;
	
	public static int viewLowerY1 = 2131362500;
	
	public static int viewLowerZ = 2131361925;
	
	public static int viewLowerZ0 = 2131362192;
	
	public static int viewLowerZ1 = 2131362501;
	
	/**
	 * Named fields begin here; each copies the value its numbered source had at class
	 * initialization and must stay below that source, since naming a static field before its
	 * declaration fails to compile.
	 */
	public static int progressBar = viewLowerJ0;
	
	/**
	 * Reassigning a numbered field at run time does not update its named copy, nor the reverse.
	 */
	public static int menuInstruction = viewLowerU;
	
	public static int progressText = viewLowerK0;
	
	public static int versionText = viewLowerF;
	
	public static int sectionTitle = viewLowerP0;
	
	/**
	 * sectionList takes viewV0, which is why furiganaContentTitle further down jumps from viewU0
	 * to viewW0; giving viewV0 a second name would make both names find the same view.
	 */
	public static int sectionList = viewV0;
	
	public static int extraLinkText = viewLowerA0;
	
	/**
	 * From magTitle to guideMenuItem the sources mostly run in letter order through each series,
	 * so a missing letter is the sign that one of the seven lines above already took it.
	 */
	public static int magTitle = viewA;
	
	public static int magIssue = viewB;
	
	public static int magTitleEn = viewC;
	
	public static int magPrice = viewD;
	
	public static int magCover = viewE;
	
	public static int magStatusButton = viewF;
	
	public static int magRecyclerView = viewG;
	
	public static int menuButton = viewH;
	
	public static int yearSpinner = viewI;
	
	public static int detailCloseButton = viewJ;
	
	public static int detailCover = viewK;
	
	public static int detailInfoTitle = viewL;
	
	public static int detailTitle = viewM;
	
	public static int detailTitleEn = viewN;
	
	public static int detailSummary = viewO;
	
	public static int detailPrice = viewP;
	
	public static int detailBuyButton = viewQ;
	
	public static int magInfoButton = viewR;
	
	public static int detailPanel = viewS;
	
	public static int dontShowCheckBox = viewT;
	
	/**
	 * labelSectionTitle picks up at viewU right after dontShowCheckBox at viewT; the upper-case
	 * run is used in full from viewA to viewZ, with none left free.
	 */
	public static int labelSectionTitle = viewU;
	
	public static int imageThumbnail = viewV;
	
	public static int labelSectionSubTitle = viewW;
	
	public static int furiganaSectionSubTitle = viewX;
	
	public static int viewProgress = viewY;
	
	public static int buttonSectionDelete = viewZ;
	
	public static int buttonSectionEnter = viewA0;
	
	public static int buttonSectionDownload = viewB0;
	
	public static int buttonSectionStatus = viewC0;
	
	public static int iconUnzip = viewD0;
	
	public static int iconWaiting = viewE0;
	
	public static int label_section_download = viewF0;
	
	public static int iconSectionIsVideo = viewG0;
	
	public static int iconSectionIsAudio = viewH0;
	
	public static int labelSectionLaunch = viewI0;
	
	/**
	 * lessonTitleText takes viewJ0 while progressBar takes viewLowerJ0; the two differ only in
	 * case, so copying a right-hand side between them silently points at a different view.
	 */
	public static int lessonTitleText = viewJ0;
	
	/**
	 * The same holds for lessonSubtitleText with viewK0 against progressText with viewLowerK0.
	 */
	public static int lessonSubtitleText = viewK0;
	
	public static int lessonCoverImage = viewL0;
	
	public static int lessonProgressText = viewM0;
	
	public static int lessonStatusButton = viewN0;
	
	public static int exchangeTimeText = viewO0;
	
	public static int exchangeNameText = viewP0;
	
	public static int exchangeDetailButton = viewQ0;
	
	public static int furiganaSubText = viewR0;
	
	public static int furiganaText = viewS0;
	
	public static int subText = viewT0;
	
	public static int mainText = viewU0;
	
	public static int furiganaContentTitle = viewW0;
	
	public static int labelContentSubTitle = viewX0;
	
	public static int labelContentReading = viewY0;
	
	public static int labelContentQuestion = viewZ0;
	
	/**
	 * Only three upper-case fields carry the 1 suffix, and these two plus sentencePrimaryText use
	 * all of them.
	 */
	public static int labelContentNote = viewA1;
	
	public static int labelContentExtra = viewB1;
	
	public static int sentencePrimaryText = viewC1;
	
	/**
	 * Sentence text moves to the lower-case series here, so a new upper-case name would need a new
	 * literal such as viewD1 rather than a free existing one.
	 */
	public static int sentenceSecondaryText = viewLowerA;
	
	public static int sentenceTertiaryText = viewLowerB;
	
	public static int pageImage = viewLowerC;
	
	public static int pageContainer = viewLowerD;
	
	public static int pageFrame = viewLowerE;
	
	/**
	 * viewLowerF is skipped because versionText above already copies it.
	 */
	public static int hotspotContainer = viewLowerG;
	
	public static int pageViewPager = viewLowerH;
	
	public static int pageIndicator = viewLowerI;
	
	public static int termRecycler = viewLowerJ;
	
	public static int phraseRecycler = viewLowerK;
	
	public static int surfaceView = viewLowerL;
	
	public static int subtitleList = viewLowerM;
	
	public static int seekBar = viewLowerN;
	
	public static int timeText = viewLowerO;
	
	public static int durationText = viewLowerP;
	
	public static int playButton = viewLowerQ;
	
	public static int pauseButton = viewLowerR;
	
	public static int fullscreenButton = viewLowerS;
	
	public static int furiganaView = viewLowerT;
	
	/**
	 * viewLowerU is skipped likewise, held by menuInstruction.
	 */
	public static int subtitleToggleButton = viewLowerV;
	
	public static int languageButton = viewLowerW;
	
	public static int dictionaryButton = viewLowerX;
	
	public static int repeatButton = viewLowerY;
	
	public static int chapterButton = viewLowerZ;
	
	/**
	 * viewLowerA0 belongs to extraLinkText, so the lower 0 series starts at B0 here.
	 */
	public static int chapterContainer = viewLowerB0;
	
	public static int chapterPanel = viewLowerC0;
	
	public static int controlsLayout = viewLowerD0;
	
	public static int lockButton = viewLowerE0;
	
	public static int wordText = viewLowerF0;
	
	public static int phoneticText = viewLowerG0;
	
	public static int explanationText = viewLowerH0;
	
	public static int fabPages = viewLowerI0;
	
	/**
	 * viewLowerJ0 and viewLowerK0 go to progressBar and progressText above, hence the jump from I0
	 * to L0.
	 */
	public static int fabVideo = viewLowerL0;
	
	public static int fabPhrase = viewLowerM0;
	
	public static int fabTerm = viewLowerN0;
	
	public static int fabMenu = viewLowerO0;
	
	/**
	 * viewLowerP0 is held by sectionTitle, so this line jumps from O0 to Q0.
	 */
	public static int fragmentContainer = viewLowerQ0;
	
	public static int toolbar = viewLowerR0;
	
	public static int lessonList = viewLowerS0;
	
	public static int subtitleText = viewLowerT0;
	
	public static int subtitleModeButton = viewLowerU0;
	
	public static int termsButton = viewLowerV0;
	
	public static int phrasesButton = viewLowerW0;
	
	public static int videoButton = viewLowerX0;
	
	public static int dictButton = viewLowerY0;
	
	public static int pageButton = viewLowerZ0;
	
	/**
	 * The lower 1 series is the only run with no gaps: every letter from viewLowerA1 to
	 * viewLowerZ1 is taken in order here.
	 */
	public static int nextLessonButton = viewLowerA1;
	
	public static int bottomPanel = viewLowerB1;
	
	public static int subtitleButton = viewLowerC1;
	
	public static int totalTimeText = viewLowerD1;
	
	public static int controlsBar = viewLowerE1;
	
	public static int videoContainer = viewLowerF1;
	
	public static int lessonButtonsLayout = viewLowerG1;
	
	public static int dictionaryPanel = viewLowerH1;
	
	public static int guideBackButton = viewLowerI1;
	
	public static int guideForwardButton = viewLowerJ1;
	
	public static int guideImage = viewLowerK1;
	
	public static int guideLayout = viewLowerL1;
	
	public static int guideCloseButton = viewLowerM1;
	
	public static int codeInput = viewLowerN1;
	
	public static int statusText = viewLowerO1;
	
	public static int detailsText = viewLowerP1;
	
	public static int submitButton = viewLowerQ1;
	
	public static int doneButton = viewLowerR1;
	
	public static int iconImage = viewLowerS1;
	
	public static int recordsButton = viewLowerT1;
	
	public static int recordList = viewLowerU1;
	
	public static int viewPager = viewLowerV1;
	
	/**
	 * These four menu names end the numbered sources at viewLowerZ1, so a new literal-based name
	 * needs a new numbered field first.
	 */
	public static int menuExchange = viewLowerW1;
	
	public static int menuMyMags = viewLowerX1;
	
	public static int menuFontSize = viewLowerY1;
	
	public static int guideMenuItem = viewLowerZ1;
	
	/**
	 * Ids with no numbered field left for them take the generated R values.
	 */
	public static int hamiPassButton = com.dorlavel.discovery.R.id.hamiPassButton;
	
	/**
	 * These R-based fields follow the resource set the app is built with, unlike the literals
	 * above, which stay as written whatever R holds.
	 */
	public static int actionButton = com.dorlavel.discovery.R.id.actionButton;
	
	public static int controlLayout = com.dorlavel.discovery.R.id.controlLayout;
	
	/**
	 * Like every field here these are not final, so none of them may appear as a switch case
	 * label.
	 */
	public static int mediaPathTag = com.dorlavel.discovery.R.id.mediaPathTag;
	
	public static int mtcBeginTag = com.dorlavel.discovery.R.id.mtcBeginTag;
	
	public static int mtcEndTag = com.dorlavel.discovery.R.id.mtcEndTag;

}
