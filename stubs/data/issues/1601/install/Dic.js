[
 {
  "Word": "humpback whale",
  "Phon": "/ˈhʌmpˌbæk weɪl/",
  "Expl": "n. 座頭鯨\n一種會唱歌的大型鯨魚",
  "MTC": {
   "mtc_begin": 0,
   "mtc_end": 500
  }
 },
 {
  "Word": "sing",
  "Phon": "/sɪŋ/",
  "Expl": "v. 唱歌",
  "MTC": {
   "mtc_begin": 500,
   "mtc_end": 1000
  }
 },
 {
  "Word": "last",
  "Phon": "/læst/",
  "Expl": "v. 持續\nadj. 最後的",
  "MTC": {
   "mtc_begin": 1000,
   "mtc_end": 1500
  }
 },
 {
  "Word": "repeat",
  "Phon": "/rɪˈpiːt/",
  "Expl": "v. 重複",
  "MTC": {
   "mtc_begin": 1500,
   "mtc_end": 2000
  }
 },
 {
  "Word": "exactly",
  "Phon": "/ɪɡˈzæktli/",
  "Expl": "adv. 確切地",
  "MTC": {
   "mtc_begin": 2000,
   "mtc_end": 2500
  }
 },
 {
  "Word": "coral reef",
  "Phon": "/ˈkɔːrəl riːf/",
  "Expl": "n. 珊瑚礁",
  "MTC": {
   "mtc_begin": 2500,
   "mtc_end": 3000
  }
 },
 {
  "Word": "floor",
  "Phon": "/flɔːr/",
  "Expl": "n. 地板；（海）底",
  "MTC": {
   "mtc_begin": 3000,
   "mtc_end": 3500
  }
 },
 {
  "Word": "quarter",
  "Phon": "/ˈkwɔːrtər/",
  "Expl": "n. 四分之一",
  "MTC": {
   "mtc_begin": 3500,
   "mtc_end": 4000
  }
 },
 {
  "Word": "colorful",
  "Phon": "/ˈkʌlərfəl/",
  "Expl": "adj. 色彩繽紛的"
 }
]
