<!DOCTYPE html>
<html>
<head>
    <title><g:layoutTitle default="APTO"/></title>
    <style>
        table { border-collapse: collapse; }
        th, td { border: 1px solid #ccc; padding: 2px 6px; }
        tr.even { background: #f0f0f0; }
        tr.odd { background: #fff; }
        tr.rank1 { background: #f4a3a3; }
        tr.rank2 { background: #f7c59f; }
        tr.rank3 { background: #f9e79f; }
        .errors { color: #b00; }
    </style>
    <g:layoutHead/>
</head>
<body>
<g:layoutBody/>
</body>
</html>
