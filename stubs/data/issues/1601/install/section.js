{
 "Section": [
  {
   "Id": 1,
   "Title": {
    "tw": "鯨魚的歌聲",
    "en": "Songs of the Whales"
   },
   "PageCount": 0,
   "hasAudio": false,
   "hasVideo": true,
   "Lessons": [
    {
     "Id": 1,
     "Title": {
      "tw": "第1課 海底的歌手",
      "en": "Lesson 1 Singers under the Sea"
     },
     "fileSize": 32,
     "MediaPath": "Video/L1.mp4",
     "TermsPath": "Audio/terms/L1.mp3",
     "PhrasePath": "Audio/phrase/L1.mp3",
     "ExplAudio": "Audio/expl/L1.mp3",
     "Dias": [
      {
       "Title": {
        "tw": "旁白",
        "en": "Narrator"
       },
       "Text": {
        "tw": "座頭鯨在海底唱著長長的歌。",
        "en": "Humpback whales sing long songs under the sea."
       },
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       },
       "diadic": [
        {
         "Word": "humpback whale",
         "index": 0,
         "length": 15,
         "isTerm": true
        },
        {
         "Word": "sing",
         "index": 16,
         "length": 4,
         "isTerm": false
        }
       ]
      },
      {
       "Title": {
        "tw": "林博士",
        "en": "Dr. Lin"
       },
       "Text": {
        "tw": "一首歌可以持續二十分鐘。",
        "en": "A single song can last for twenty minutes."
       },
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       },
       "diadic": [
        {
         "Word": "last",
         "index": 18,
         "length": 4,
         "isTerm": false
        }
       ]
      },
      {
       "Title": {
        "tw": "旁白",
        "en": "Narrator"
       },
       "Text": {
        "tw": "雄鯨會一再重複同一首歌。",
        "en": "Males repeat the same song again and again."
       },
       "MTC": {
        "mtc_begin": 2000,
        "mtc_end": 3000
       },
       "diadic": [
        {
         "Word": "repeat",
         "index": 6,
         "length": 6,
         "isTerm": true
        }
       ]
      },
      {
       "Title": {
        "tw": "林博士",
        "en": "Dr. Lin"
       },
       "Text": {
        "tw": "我們仍然不確定牠們為什麼唱歌。",
        "en": "We still do not know exactly why they sing."
       },
       "MTC": {
        "mtc_begin": 3000,
        "mtc_end": 4000
       },
       "diadic": [
        {
         "Word": "exactly",
         "index": 21,
         "length": 7,
         "isTerm": false
        },
        {
         "Word": "sing",
         "index": 38,
         "length": 4,
         "isTerm": false
        }
       ]
      }
     ],
     "Terms": [
      {
       "Word": "humpback whale",
       "Pronouncing": "/ˈhʌmpˌbæk weɪl/",
       "PartOfSpeech": "n.",
       "Express": "座頭鯨",
       "Example": "A humpback whale can grow to fifteen meters.",
       "ExampleTranslate": "座頭鯨可以長到十五公尺。",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       }
      },
      {
       "Word": "repeat",
       "Pronouncing": "/rɪˈpiːt/",
       "PartOfSpeech": "v.",
       "Express": "重複",
       "Example": "Could you repeat the question?",
       "ExampleTranslate": "你可以再說一次問題嗎？",
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       }
      }
     ],
     "Phrases": [
      {
       "Words": "last for",
       "Express": "持續（一段時間）",
       "Example": "The rain lasted for two days. 這場雨下了兩天。",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       }
      },
      {
       "Words": "again and again",
       "Express": "一再地",
       "Example": "She read the letter again and again. 她一遍又一遍地讀那封信。",
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       }
      }
     ]
    }
   ],
   "Pages": []
  },
  {
   "Id": 2,
   "Title": {
    "tw": "珊瑚礁之美：Part A",
    "en": "The Beauty of Coral Reefs"
   },
   "PageCount": 2,
   "hasAudio": true,
   "hasVideo": false,
   "Lessons": [
    {
     "Id": 1,
     "Title": {
      "tw": "第2課 海中的城市",
      "en": "Lesson 2 Cities in the Sea"
     },
     "fileSize": 3024,
     "MediaPath": "Audio/L1.mp3",
     "TermsPath": "Audio/L1.mp3",
     "PhrasePath": "Audio/L1.mp3",
     "ExplAudio": "Audio/L1.mp3",
     "Dias": [
      {
       "Title": {
        "tw": "旁白",
        "en": "Narrator"
       },
       "Text": {
        "tw": "珊瑚礁覆蓋不到百分之一的海床。",
        "en": "Coral reefs cover less than one percent of the ocean floor."
       },
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       },
       "diadic": [
        {
         "Word": "coral reef",
         "index": 0,
         "length": 11,
         "isTerm": true
        },
        {
         "Word": "floor",
         "index": 53,
         "length": 5,
         "isTerm": false
        }
       ]
      },
      {
       "Title": {
        "tw": "旁白",
        "en": "Narrator"
       },
       "Text": {
        "tw": "然而大約四分之一的海洋生物住在那裡。",
        "en": "Yet about a quarter of all sea life lives there."
       },
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       },
       "diadic": [
        {
         "Word": "quarter",
         "index": 12,
         "length": 7,
         "isTerm": false
        }
       ]
      },
      {
       "Title": {
        "tw": "林博士",
        "en": "Dr. Lin"
       },
       "Text": {
        "tw": "變暖的海水會讓色彩繽紛的珊瑚變白。",
        "en": "Warmer water can turn the colorful coral white."
       },
       "MTC": {
        "mtc_begin": 2000,
        "mtc_end": 3000
       },
       "diadic": [
        {
         "Word": "colorful",
         "index": 26,
         "length": 8,
         "isTerm": false
        }
       ]
      }
     ],
     "Terms": [
      {
       "Word": "coral reef",
       "Pronouncing": "/ˈkɔːrəl riːf/",
       "PartOfSpeech": "n.",
       "Express": "珊瑚礁",
       "Example": "Many fish hide in the coral reef.",
       "ExampleTranslate": "許多魚躲在珊瑚礁裡。",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       }
      }
     ],
     "Phrases": [
      {
       "Words": "less than",
       "Express": "少於",
       "Example": "It costs less than ten dollars. 它不到十元。",
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       }
      }
     ]
    }
   ],
   "Pages": [
    {
     "Num": 1,
     "Path": "Pages/P1.png",
     "Width": 300,
     "Height": 400,
     "Actions": [
      {
       "MediaPath": "Audio/L1.mp3",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 60",
          "20, 110",
          "280, 60",
          "280, 110"
         ]
        }
       ]
      },
      {
       "MediaPath": "Audio/L1.mp3",
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 130",
          "20, 180",
          "280, 130",
          "280, 180"
         ]
        }
       ]
      },
      {
       "MediaPath": "Audio/L1.mp3",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 3000
       }
      }
     ]
    },
    {
     "Num": 2,
     "Path": "Pages/P2.png",
     "Width": 300,
     "Height": 400,
     "Actions": [
      {
       "MediaPath": "Audio/L1.mp3",
       "MTC": {
        "mtc_begin": 2000,
        "mtc_end": 3000
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 60",
          "20, 200",
          "140, 60",
          "140, 200"
         ]
        },
        {
         "Points": [
          "160, 60",
          "160, 200",
          "280, 60",
          "280, 200"
         ]
        }
       ]
      }
     ]
    }
   ]
  }
 ]
}
