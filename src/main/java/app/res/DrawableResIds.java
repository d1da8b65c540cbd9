/*
 * Collects drawable ids in reassignable static int fields that other code reads by name. One field
 * holds a fixed literal and one copies it; every other field reads the generated R class, so those
 * follow the resource set the app is built with while the literal stays as written. All values are
 * set once, in declaration order, when the class is first initialized.
 */
package app.res;

public abstract class DrawableResIds
{
	/**
	 * Fixed literal rather than an R lookup, so it does not change with the generated R class; it
	 * must stay declared above chapterTitleBackground, since a static initializer may not name a
	 * field declared below it.
	 */
	public static int drawableA = 2131231057;
	
	/**
	 * Copies drawableA's value at class initialization; assigning drawableA later at run time
	 * leaves this field at the old value.
	 */
	public static int chapterTitleBackground = drawableA;
	
	/**
	 * Drawables beyond the one numbered field take the generated R values.
	 */
	public static int statusBuy = com.dorlavel.discovery.R.drawable.status_buy;
	
	/**
	 * None of these fields is final, so none is a compile-time constant and none can serve as a
	 * case label in a switch statement; compare them with if-else instead.
	 */
	public static int statusDownload = com.dorlavel.discovery.R.drawable.status_download;
	
	public static int statusPurchased = com.dorlavel.discovery.R.drawable.status_purchased;
	
	public static int statusBusy = com.dorlavel.discovery.R.drawable.status_busy;
	
	public static int statusInstalled = com.dorlavel.discovery.R.drawable.status_installed;
	
	public static int dialogIcon = com.dorlavel.discovery.R.drawable.dialog_icon;
	
	public static int subtitleOn = com.dorlavel.discovery.R.drawable.subtitle_on;
	
	public static int subtitleOff = com.dorlavel.discovery.R.drawable.subtitle_off;
	
	public static int unlocked = com.dorlavel.discovery.R.drawable.unlocked;
	
	public static int locked = com.dorlavel.discovery.R.drawable.locked;
	
	public static int repeatOn = com.dorlavel.discovery.R.drawable.repeat_on;
	
	public static int repeatOff = com.dorlavel.discovery.R.drawable.repeat_off;
	
	public static int dictionaryOn = com.dorlavel.discovery.R.drawable.dictionary_on;
	
	public static int dictionaryOff = com.dorlavel.discovery.R.drawable.dictionary_off;
	
	public static int languageChinese = com.dorlavel.discovery.R.drawable.language_chinese;
	
	public static int languageEnglish = com.dorlavel.discovery.R.drawable.language_english;
	
	public static int chapterPanelShown = com.dorlavel.discovery.R.drawable.chapter_panel_shown;
	
	public static int chapterPanelHidden = com.dorlavel.discovery.R.drawable.chapter_panel_hidden;
	
	public static int subtitleTwLarge = com.dorlavel.discovery.R.drawable.subtitle_tw_large;
	
	public static int subtitleTwSmall = com.dorlavel.discovery.R.drawable.subtitle_tw_small;
	
	public static int subtitleBothLarge = com.dorlavel.discovery.R.drawable.subtitle_both_large;
	
	public static int subtitleBothSmall = com.dorlavel.discovery.R.drawable.subtitle_both_small;
	
	public static int subtitleEnLarge = com.dorlavel.discovery.R.drawable.subtitle_en_large;
	
	public static int subtitleEnSmall = com.dorlavel.discovery.R.drawable.subtitle_en_small;
	
	/**
	 * guideStep1 to guideStep5 are separate fields rather than an array, so no index loop can
	 * reach them and code must name each one.
	 */
	public static int guideStep1 = com.dorlavel.discovery.R.drawable.guide_step1;
	
	public static int guideStep2 = com.dorlavel.discovery.R.drawable.guide_step2;
	
	public static int guideStep3 = com.dorlavel.discovery.R.drawable.guide_step3;
	
	public static int guideStep4 = com.dorlavel.discovery.R.drawable.guide_step4;
	
	public static int guideStep5 = com.dorlavel.discovery.R.drawable.guide_step5;
	
	/**
	 * Each button comes in four variants, large or small and plain or selected, so a new size or
	 * state needs a field for every button.
	 */
	public static int phrasesButtonLarge = com.dorlavel.discovery.R.drawable.phrases_button_large;
	
	public static int phrasesButtonSmall = com.dorlavel.discovery.R.drawable.phrases_button_small;
	
	public static int phrasesButtonSelectedLarge = com.dorlavel.discovery.R.drawable.phrases_button_selected_large;
	
	public static int phrasesButtonSelectedSmall = com.dorlavel.discovery.R.drawable.phrases_button_selected_small;
	
	public static int termsButtonLarge = com.dorlavel.discovery.R.drawable.terms_button_large;
	
	public static int termsButtonSmall = com.dorlavel.discovery.R.drawable.terms_button_small;
	
	public static int termsButtonSelectedLarge = com.dorlavel.discovery.R.drawable.terms_button_selected_large;
	
	public static int termsButtonSelectedSmall = com.dorlavel.discovery.R.drawable.terms_button_selected_small;
	
	public static int dictButtonLarge = com.dorlavel.discovery.R.drawable.dict_button_large;
	
	public static int dictButtonSmall = com.dorlavel.discovery.R.drawable.dict_button_small;
	
	public static int dictButtonSelectedLarge = com.dorlavel.discovery.R.drawable.dict_button_selected_large;
	
	public static int dictButtonSelectedSmall = com.dorlavel.discovery.R.drawable.dict_button_selected_small;
	
	public static int videoButtonLarge = com.dorlavel.discovery.R.drawable.video_button_large;
	
	public static int videoButtonSmall = com.dorlavel.discovery.R.drawable.video_button_small;

}
