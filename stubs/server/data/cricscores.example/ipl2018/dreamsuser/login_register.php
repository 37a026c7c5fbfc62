MIRCB24A	25	500	150	2000	Mumbai Indians vs Royal Challengers Bangalore	demo-user	2018-04-27
DDKXI25B	100	50	15	1500	Delhi Daredevils vs Kings XI Punjab	demo-user	2018-04-28
