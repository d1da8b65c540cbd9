[
 {
  "Word": "astronaut",
  "Phon": "/ˈæstrənɔːt/",
  "Expl": "n. 太空人",
  "MTC": {
   "mtc_begin": 0,
   "mtc_end": 500
  }
 },
 {
  "Word": "crumb",
  "Phon": "/krʌm/",
  "Expl": "n. 碎屑",
  "MTC": {
   "mtc_begin": 500,
   "mtc_end": 1000
  }
 },
 {
  "Word": "float",
  "Phon": "/floʊt/",
  "Expl": "v. 漂浮",
  "MTC": {
   "mtc_begin": 1000,
   "mtc_end": 1500
  }
 },
 {
  "Word": "equipment",
  "Phon": "/ɪˈkwɪpmənt/",
  "Expl": "n. 設備",
  "MTC": {
   "mtc_begin": 1500,
   "mtc_end": 2000
  }
 },
 {
  "Word": "solution",
  "Phon": "/səˈluːʃən/",
  "Expl": "n. 解決辦法\n<solve>",
  "MTC": {
   "mtc_begin": 2000,
   "mtc_end": 2500
  }
 },
 {
  "Word": "solve",
  "Phon": "/sɑːlv/",
  "Expl": "v. 解決",
  "MTC": {
   "mtc_begin": 2500,
   "mtc_end": 3000
  }
 }
]
