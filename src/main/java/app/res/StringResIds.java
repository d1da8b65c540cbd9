/*
 * Names string ids as reassignable static ints: two lettered series of fixed literals, then named
 * fields that copy the first twelve upper-case ones at class initialization. Each field holds only
 * an id, so text such as a URL or key must still be looked up through the app's resources.
 */
package app.res;

public abstract class StringResIds
{
	/**
	 * Upper-case values run upward from one ending in 083, while every lower-case value is smaller
	 * (stringLowerA ends in 008, stringLowerZ in 082), so letter case does not follow numeric
	 * order.
	 */
	public static int stringA = 2131755083;
	
	public static int stringB = 2131755084;
	
	public static int stringC = 2131755085;
	
	public static int stringD = 2131755086;
	
	public static int stringE = 2131755087;
	
	public static int stringF = 2131755088;
	
	public static int stringG = 2131755093;
	
	public static int stringH = 2131755094;
	
	public static int stringI = 2131755096;
	
	public static int stringJ = 2131755104;
	
	public static int stringK = 2131755105;
	
	public static int stringL = 2131755106;
	
	public static int stringM = 2131755107;
	
	public static int stringN = 2131755108;
	
	public static int stringO = 2131755109;
	
	public static int stringP = 2131755114;
	
	public static int stringQ = 2131755118;
	
	public static int stringR = 2131755122;
	
	public static int stringLowerA = 2131755008;
	
	public static int stringLowerB = 2131755021;
	
	public static int stringLowerC = 2131755028;
	
	public static int stringLowerD = 2131755033;
	
	public static int stringLowerE = 2131755034;
	
	public static int stringLowerF = 2131755035;
	
	public static int stringLowerG = 2131755036;
	
	public static int stringLowerH = 2131755037;
	
	public static int stringLowerI = 2131755039;
	
	public static int stringLowerJ = 2131755059;
	
	public static int stringLowerK = 2131755062;
	
	public static int stringLowerL = 2131755063;
	
	public static int stringLowerM = 2131755064;
	
	public static int stringLowerN = 2131755065;
	
	public static int stringLowerO = 2131755067;
	
	public static int stringLowerP = 2131755068;
	
	public static int stringLowerQ = 2131755071;
	
	public static int stringLowerR = 2131755072;
	
	public static int stringLowerS = 2131755073;
	
	public static int stringLowerT = 2131755074;
	
	public static int stringLowerU = 2131755075;
	
	public static int stringLowerV = 2131755076;
	
	public static int stringLowerW = 2131755077;
	
	public static int stringLowerX = 2131755079;
	
	public static int stringLowerY = 2131755081;
	
	public static int stringLowerZ = 2131755082;
	
	/**
	 * Aliases copy values in textual order, so each must stay below the numbered field it names;
	 * moving one above it is an illegal forward reference and fails to compile.
	 */
	public static int appName = stringA;
	
	public static int baseUrl = stringB;
	
	public static int api_url = stringC;
	
	public static int mag_api_url = stringD;
	
	public static int billingKey = stringE;
	
	/**
	 * gridSpanCount holds a string resource id like its neighbours, not a count, so any number it
	 * names comes from reading that string.
	 */
	public static int gridSpanCount = stringF;
	
	public static int lessonTab1 = stringG;
	
	public static int lessonTab2 = stringH;
	
	public static int lessonTab3 = stringI;
	
	public static int lessonTab4 = stringJ;
	
	public static int lessonTab5 = stringK;
	
	public static int lessonTab6 = stringL;


}
