/*!
    \file    gd32f4xx.h
    \brief   peripheral definitions of the GD32F4xx firmware library

    \version 2024-3-1, V3.2.0, firmware for GD32F4xx
*/
#ifndef GD32F4XX_H
#define GD32F4XX_H
#endif /* GD32F4XX_H */
