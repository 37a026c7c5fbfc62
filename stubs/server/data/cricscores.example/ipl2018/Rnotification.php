dreams-24	Dream team tips: MI vs RCB	Back Rohit Sharma and Virat Kohli as captain picks tonight
*Chennai go top with 27-run win over Kolkata	Fifties from Suresh Raina and MS Dhoni sink the Knight Riders
*general-1	Welcome to IPL 2018 live	Scores, scorecards and news for every match	http://cricscores.example/ipl2018/news/1.html
*
Indian Premier League 2018	LIVE	24th Match	Wankhede Stadium, Mumbai	Apr 28 2018	Mumbai Indians	187/4 (20.0 ov)	Royal Challengers Bangalore	112/3 (13.2 ov)	Royal Challengers Bangalore chose to field	Royal Challengers Bangalore need 76 runs from 40 balls	Rohit Sharma 94 (52), Hardik Pandya 33 (25)	Virat Kohli 62 (38), AB de Villiers 21 (14)	http://cricket.example/ipl2018/scorecard.php?match=24
Indian Premier League 2018	RESULT	23rd Match	MA Chidambaram Stadium, Chennai	Apr 27 2018	Chennai Super Kings	205/5 (20.0 ov)	Kolkata Knight Riders	178/8 (20.0 ov)	Kolkata Knight Riders chose to field	Chennai Super Kings won by 27 runs	Suresh Raina 58 (35), MS Dhoni 51 (25)	Andre Russell 66 (31), Dinesh Karthik 25 (20)	http://cricket.example/ipl2018/scorecard.php?match=23
Indian Premier League 2018	NEXT	25th Match	Feroz Shah Kotla, Delhi	Apr 29 2018	Delhi Daredevils	Yet to bat	Kings XI Punjab	Yet to bat	Delhi Daredevils vs Kings XI Punjab	Match scheduled to begin at 20:00 IST	null	null	null
