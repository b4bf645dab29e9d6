/*!
    \file    gd32f10x.h
    \brief   peripheral definitions of the GD32F10x firmware library

    \version 2023-12-31, V2.3.0, firmware for GD32F10x
*/
