/*
 * Maps layout ids to readable names: numbered static int fields hold fixed literals, and named
 * fields below copy them when the class initializes. The named fields only copy values, so
 * changing a layout's id means editing its numbered literal.
 */
package app.res;

public abstract class LayoutResIds
{
	/**
	 * Literals rise with letter order but skip numbers (layoutB ends in 429, layoutC in 447), so
	 * no id can be got from a neighbour by adding one.
	 */
	public static int layoutA = 2131558428;

	public static int layoutB = 2131558429;

	public static int layoutC = 2131558447;

	public static int layoutD = 2131558448;

	public static int layoutE = 2131558463;

	public static int layoutF = 2131558464;

	public static int layoutG = 2131558465;

	public static int layoutH = 2131558466;

	public static int layoutI = 2131558474;

	public static int layoutJ = 2131558476;

	public static int layoutK = 2131558524;

	public static int layoutL = 2131558540;

	public static int layoutM = 2131558541;

	public static int layoutN = 2131558542;

	public static int layoutO = 2131558543;

	public static int layoutP = 2131558545;

	public static int layoutQ = 2131558546;

	public static int layoutR = 2131558547;

	public static int layoutS = 2131558552;

	public static int layoutT = 2131558554;

	public static int layoutU = 2131558555;

	public static int layoutV = 2131558557;

	public static int layoutW = 2131558558;

	public static int layoutX = 2131558559;
	
	public static int activityMain = layoutA;
	
	public static int dialogCheckBox = layoutB;
	
	public static int itemSection = layoutC;
	
	public static int lessonItem = layoutD;
	
	public static int exchangeItem = layoutE;
	
	public static int furiganaItem = layoutF;
	
	public static int itemLessonContent = layoutG;
	
	public static int sentenceItem = layoutH;
	
	public static int fragmentMagazinePage = layoutI;
	
	public static int fragmentPageViewer = layoutJ;
	
	public static int fragmentTermList = layoutK;
	
	public static int fragmentPhraseList = layoutL;
	
	public static int videoPlayer = layoutM;
	
	public static int wordPopup = layoutN;
	
	public static int activityInteractive = layoutO;
	
	public static int videoActivity = layoutP;
	
	public static int activityExchange = layoutQ;
	
	/**
	 * From here the pairing leaves letter order: activityExchangeRecord takes layoutT,
	 * activitySection layoutR and activitySplash layoutS, so check each right-hand side before
	 * moving a line.
	 */
	public static int activityExchangeRecord = layoutT;
	
	public static int activityInstruction = layoutU;
	
	public static int activitySection = layoutR;
	
	public static int activitySplash = layoutS;

}
