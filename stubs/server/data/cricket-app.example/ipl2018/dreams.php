<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Dream team tips: MI vs RCB</title></head>
<body>
<h1>Dream team tips: MI vs RCB</h1>
<p>Mumbai Indians face Royal Challengers Bangalore in the 24th match at the Wankhede.</p>
<ul><li>Captain picks: Rohit Sharma, Virat Kohli</li><li>Bowlers: Jasprit Bumrah, Umesh Yadav</li><li>Next: Delhi Daredevils vs Kings XI Punjab</li></ul>
</body></html>
