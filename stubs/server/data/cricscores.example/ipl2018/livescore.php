Mumbai Indians vs Royal Challengers Bangalore
Delhi Daredevils vs Kings XI Punjab
