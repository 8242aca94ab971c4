package com.torverex.tsdb

/**
 * Lugar das consultas ao TheSportsDB (escudos dos times); a Home só o cria, nada é consultado
 * ainda.
 */
class TsdbRepository
