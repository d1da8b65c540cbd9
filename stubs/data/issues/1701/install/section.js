{
 "Section": [
  {
   "Id": 1,
   "Title": {
    "tw": "太空站的一天",
    "en": "A Day on the Space Station"
   },
   "PageCount": 0,
   "hasAudio": true,
   "hasVideo": false,
   "Lessons": [
    {
     "Id": 1,
     "Title": {
      "tw": "第1課 在太空吃早餐",
      "en": "Lesson 1 Breakfast in Space"
     },
     "fileSize": 4032,
     "MediaPath": "Audio/L1.mp3",
     "TermsPath": "Audio/terms/L1.mp3",
     "PhrasePath": "Audio/phrase/L1.mp3",
     "ExplAudio": "Audio/L1.mp3",
     "Dias": [
      {
       "Title": {
        "tw": "記者",
        "en": "Reporter"
       },
       "Text": {
        "tw": "太空人早餐吃什麼？",
        "en": "What do astronauts eat for breakfast?"
       },
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       },
       "diadic": [
        {
         "Word": "astronaut",
         "index": 8,
         "length": 10,
         "isTerm": true
        }
       ]
      },
      {
       "Title": {
        "tw": "金指揮官",
        "en": "Commander Kim"
       },
       "Text": {
        "tw": "我們吃墨西哥薄餅，因為麵包會掉碎屑。",
        "en": "We eat tortillas because bread makes crumbs."
       },
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       },
       "diadic": [
        {
         "Word": "crumb",
         "index": 37,
         "length": 6,
         "isTerm": false
        }
       ]
      },
      {
       "Title": {
        "tw": "金指揮官",
        "en": "Commander Kim"
       },
       "Text": {
        "tw": "碎屑可能飄進設備裡。",
        "en": "Crumbs can float into the equipment."
       },
       "MTC": {
        "mtc_begin": 2000,
        "mtc_end": 3000
       },
       "diadic": [
        {
         "Word": "float",
         "index": 11,
         "length": 5,
         "isTerm": false
        },
        {
         "Word": "equipment",
         "index": 26,
         "length": 9,
         "isTerm": true
        }
       ]
      },
      {
       "Title": {
        "tw": "記者",
        "en": "Reporter"
       },
       "Text": {
        "tw": "聽起來是個聰明的辦法。",
        "en": "That sounds like a clever solution."
       },
       "MTC": {
        "mtc_begin": 3000,
        "mtc_end": 4000
       },
       "diadic": [
        {
         "Word": "solution",
         "index": 26,
         "length": 8,
         "isTerm": false
        }
       ]
      }
     ],
     "Terms": [
      {
       "Word": "astronaut",
       "Pronouncing": "/ˈæstrənɔːt/",
       "PartOfSpeech": "n.",
       "Express": "太空人",
       "Example": "The astronaut waved from the window.",
       "ExampleTranslate": "太空人從窗邊揮手。",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       }
      },
      {
       "Word": "equipment",
       "Pronouncing": "/ɪˈkwɪpmənt/",
       "PartOfSpeech": "n.",
       "Express": "設備",
       "Example": "Keep the equipment clean.",
       "ExampleTranslate": "保持設備清潔。",
       "MTC": {
        "mtc_begin": 1000,
        "mtc_end": 2000
       }
      }
     ],
     "Phrases": [
      {
       "Words": "float into",
       "Express": "飄進",
       "Example": "A leaf floated into the room. 一片葉子飄進房間。",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1000
       }
      },
      {
       "Words": "sound like",
       "Express": "聽起來像",
       "Example": "That sounds like fun. 那聽起來很好玩。",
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
    "tw": "閱讀：我們的太陽系",
    "en": "Reading: Our Solar System"
   },
   "PageCount": 2,
   "hasAudio": false,
   "hasVideo": false,
   "Lessons": [
    {
     "Id": 1,
     "Title": {
      "tw": "第2課 八大行星",
      "en": "Lesson 2 The Eight Planets"
     },
     "fileSize": 3024,
     "MediaPath": "Audio/P1.mp3",
     "TermsPath": "Audio/P1.mp3",
     "PhrasePath": "Audio/P1.mp3",
     "ExplAudio": "Audio/P1.mp3",
     "Dias": [],
     "Terms": [],
     "Phrases": []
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
       "MediaPath": "Audio/P1.mp3",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 1500
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 60",
          "20, 120",
          "280, 60",
          "280, 120"
         ]
        }
       ]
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
       "MediaPath": "Audio/P1.mp3",
       "MTC": {
        "mtc_begin": 1500,
        "mtc_end": 3000
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 60",
          "20, 120",
          "280, 60",
          "280, 120"
         ]
        }
       ]
      },
      {
       "MediaPath": "Audio/P1.mp3",
       "MTC": {
        "mtc_begin": 0,
        "mtc_end": 3000
       },
       "ClickRegions": [
        {
         "Points": [
          "20, 140",
          "20, 200",
          "280, 140",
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
